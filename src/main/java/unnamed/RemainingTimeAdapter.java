/*
 * Lists apps with their icon, label and a formatted remaining-time value. The rows and the count
 * read the adapter's own items field, which setItems can replace with another list.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldatra.battery.saver.R;

import java.util.List;

public class RemainingTimeAdapter extends ArrayAdapter<RemainingTimeItem> {
    
    private List<RemainingTimeItem> items;
    
    public RemainingTimeAdapter(Context context, List<RemainingTimeItem> items) {
        super(context, R.layout.item_list_remaining_time, items);
        this.items = items;
    }
    
    public void setItems(List<RemainingTimeItem> items) {
        // Does not redraw; callers need notifyDataSetChanged afterwards for the new list to show.
        this.items = items;
    }

    @Override
    public int getCount() {
        // Counts the list the rows read, which setItems may have swapped.
        return items.size();
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses convertView when one is given and inflates a new row only when it is null.
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View retval = convertView;
        if(retval == null) {
            // Passing parent without attaching keeps the row's layout params.
            retval = inflater.inflate(R.layout.item_list_remaining_time, parent, false);
        }
        
        ImageView appIcon = (ImageView) retval.findViewById(R.id.appIcon);
        TextView lblAppName = (TextView) retval.findViewById(R.id.lblAppName);
        TextView lblRemainingTime = (TextView) retval.findViewById(R.id.lblRemainingTime);
        
        RemainingTimeItem item = items.get(position);
        appIcon.setImageResource(item.getIconResId());
        lblAppName.setText(item.getLabel());
        // Remaining time is kept in milliseconds and turned into display text by
        // DeviceUtils.formatDuration.
        lblRemainingTime.setText(DeviceUtils.formatDuration(item.getRemainingMillis()));
        
        return retval;
    }
}
