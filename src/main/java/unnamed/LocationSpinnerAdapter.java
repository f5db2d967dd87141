/*
 * Adapts a list of integer location codes for a spinner and shows each code as a localized home,
 * office or public network label. The closed spinner and the drop-down rows both go through
 * bindView, so they render the same way.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.meldatra.battery.saver.R;

import java.util.List;

public class LocationSpinnerAdapter extends ArrayAdapter
{
    private List<Integer> locations;

    @Override
    public Object getItem(int i)
    {
        return getLocation(i);
    }

    public LocationSpinnerAdapter(Context context, int i, List list)
    {
        super(context, R.layout.item_spinner_wifi_location, list);
        // The list is kept by reference, so later changes to it show through getCount, getItem and
        // bindView.
        locations = list;
    }

    @Override
    public long getItemId(int i)
    {
        return (long)i;
    }

    public Integer getLocation(int i)
    {
        return locations.get(i);
    }

    @Override
    public int getCount()
    {
        return locations.size();
    }

    @Override
    public View getDropDownView(int i, View view, ViewGroup viewgroup)
    {
        return bindView(i, view, viewgroup);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewgroup)
    {
        return bindView(i, view, viewgroup);
    }

    public View bindView(int i, View view, ViewGroup viewgroup)
    {
        // Reuses a recycled row when one is given. Otherwise it inflates a new row without
        // attaching it to the parent.
        if (view == null)
            view = LayoutInflater.from(getContext()).inflate(R.layout.item_spinner_wifi_location, viewgroup, false);
        TextView textview = (TextView)view.findViewById(R.id.lblLocation);
        int location = locations.get(i).intValue();
        // Cleared first, so a recycled row never keeps an old label. For example, code 5 matches
        // no case and shows empty text.
        textview.setText("");
        switch (location)
        {
        case 0:
            textview.setText(getContext().getString(R.string.network_wifi_item_home));
            break;

        case 1:
            textview.setText(getContext().getString(R.string.network_wifi_item_office));
            break;

        case 2:
            textview.setText(getContext().getString(R.string.network_wifi_item_public));
            break;

        default:
            break;
        }
        return view;
    }
}
