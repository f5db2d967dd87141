/*
 * Handles the night mode end time picker. A time equal to the stored start time is rejected with a
 * toast and nothing is stored. Otherwise it stores the end time, signals a profile change,
 * relabels the end button on the screen page and reschedules the night mode alarms.
 */
package unnamed;

import android.app.TimePickerDialog;
import android.widget.TimePicker;
import android.widget.Toast;

import com.meldatra.battery.saver.R;

import java.text.DecimalFormat;

class EndTimeListener implements TimePickerDialog.OnTimeSetListener {

	final ScreenFragment screen;
	
	EndTimeListener(ScreenFragment screen) {
		this.screen = screen;
	}
	
	@Override
	public void onTimeSet(final TimePicker view, final int hourOfDay,final int minuteOfHour) {
		DecimalFormat nf = new DecimalFormat("00");
		
		int oldHourOfDay = screen.uiConfig.getDefaultProfile().getPowerSettings().getNightModeSettings().getStartHour();
		int oldMinuteOfHour = screen.uiConfig.getDefaultProfile().getPowerSettings().getNightModeSettings().getStartMinute();

		// Only an exact hour-and-minute match is rejected: with a start of 22:00, an end of 22:00
		// is refused while 22:01 is accepted.
		if((hourOfDay == oldHourOfDay)&&(minuteOfHour == oldMinuteOfHour)) {
			Toast error = Toast.makeText(screen.getActivity(),"Start Time and End Time must be difference", Toast.LENGTH_SHORT);
			error.show();

		} else {
			screen.uiConfig.getDefaultProfile().getPowerSettings().getNightModeSettings().setEndHour(hourOfDay);
			screen.uiConfig.getDefaultProfile().getPowerSettings().getNightModeSettings().setEndMinute(minuteOfHour);

			screen.app.changeProfileMode(true);						

			// The "00" pattern zero-pads both parts, so 6:30 shows as " 06:30" after the end time
			// text.
			CharSequence endTime = screen.context.getResources().getString(R.string.end_time_text)+" " + nf.format(hourOfDay) + ":"	+ nf.format(minuteOfHour) ;
			screen.endTimeButton.setText(endTime);
			screen.updateNightModeScheduler();
		}
	}
}
