/*
 * Shows a checklist of weekdays, each row a localized day name and a checkbox bound to a
 * DayOfWeekItem. Names are looked up once in the constructor into an array indexed by Calendar day
 * constants. getView reads that array, and each row's checkbox toggles its item through
 * DayClickListener. getSelectedDays then gathers the checked items as Calendar day numbers.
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

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DayOfWeekAdapter extends ArrayAdapter {
    
    private String[] dayNames;
    private List<DayOfWeekItem> days;
    
    public DayOfWeekAdapter(Context context, List<DayOfWeekItem> days) {
        super(context, R.layout.item_list_day_of_week, days);
        this.days = days;
        // Eight slots because Calendar.SUNDAY through SATURDAY are 1 to 7; slot 0 holds the
        // empty-string resource, and a dayOfWeek outside 0 to 7 throws in getView.
        dayNames = new String[8];
        dayNames[0] = context.getString(R.string.empty_string);
        dayNames[Calendar.SUNDAY] = context.getString(R.string.sunday_text);
        dayNames[Calendar.MONDAY] = context.getString(R.string.monday_text);
        dayNames[Calendar.TUESDAY] = context.getString(R.string.tuesday_text);
        dayNames[Calendar.WEDNESDAY] = context.getString(R.string.wednesday_text);
        dayNames[Calendar.THURSDAY] = context.getString(R.string.thursday_text);
        dayNames[Calendar.FRIDAY] = context.getString(R.string.friday_text);
        dayNames[Calendar.SATURDAY] = context.getString(R.string.saturday_text);
    }

    public int getCount() {
        return days.size();
    }

    public Object getItem(int position) {
        return getDay(position);
    }

    public DayOfWeekItem getDay(int position) {
        return days.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    /**
     * Follows the list's order: with Monday and Friday checked it returns [2, 6], and with nothing
     * checked it returns an empty list.
     */
    public List<Integer> getSelectedDays() {
        List<Integer> list = new ArrayList<Integer>();
        for(DayOfWeekItem item : days) {
            if(item.isSelected())
                list.add(item.getDayOfWeek());
        }
        
        return list;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.item_list_day_of_week, null);
        }
        
        DayOfWeekItem item = days.get(position);
        
        TextView lblDayOfWeek = (TextView) convertView.findViewById(R.id.lblDayOfWeek);
        CheckBox chkSelected = (CheckBox) convertView.findViewById(R.id.chkSelected);
        chkSelected.setOnClickListener(new DayClickListener(this, item));
        
        lblDayOfWeek.setText(dayNames[item.getDayOfWeek()]);
        // Set after the listener because setChecked does not fire OnClickListener, so a recycled
        // view's state is refreshed without toggling the item.
        chkSelected.setChecked(item.isSelected());
        
        return convertView;
    }
}
