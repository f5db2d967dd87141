/*
 * Handles the night mode start time picker. A time equal to the stored end time is rejected with a
 * toast and nothing is stored. Otherwise it stores the start time, signals a profile change,
 * relabels the start button on the screen page and reschedules the night mode alarms.
 */
package unnamed;

import android.app.TimePickerDialog;
import android.widget.TimePicker;
import android.widget.Toast;

import com.meldatra.battery.saver.R;

import java.text.DecimalFormat;

class StartTimeListener implements TimePickerDialog.OnTimeSetListener {

	final ScreenFragment screen;
	
	StartTimeListener(ScreenFragment screen) {
		this.screen = screen;
	}
	
	@Override
	public void onTimeSet(final TimePicker view, final int hourOfDay, final int minuteOfHour) {
		DecimalFormat nf = new DecimalFormat("00");
		
		int oldHourOfDay = screen.uiConfig.getDefaultProfile().getPowerSettings().getNightModeSettings().getEndHour();
		int oldMinuteOfHour = screen.uiConfig.getDefaultProfile().getPowerSettings().getNightModeSettings().getEndMinute();
		
		// Only an exact hour-and-minute match is rejected: with an end of 06:00, a start of 06:00
		// is refused while 06:15 is accepted.
		if((hourOfDay == oldHourOfDay)&&(minuteOfHour == oldMinuteOfHour)) {
			Toast error = Toast.makeText(screen.getActivity(),"Start Time and End Time must be difference", Toast.LENGTH_SHORT);
			error.show();

		} else {
			screen.uiConfig.getDefaultProfile().getPowerSettings().getNightModeSettings().setStartHour(hourOfDay);
			screen.uiConfig.getDefaultProfile().getPowerSettings().getNightModeSettings().setStartMinute(minuteOfHour);
			
			screen.app.changeProfileMode(true);
			
			// The "00" pattern zero-pads both parts, so 22:5 shows as " 22:05" after the start
			// time text.
			CharSequence startTime = screen.context.getResources().getString(R.string.start_time_text)+" " +nf.format(hourOfDay) +":"+ nf.format(minuteOfHour);

			screen.startTimeButton.setText(startTime);
			screen.updateNightModeScheduler();
		}
	}
}
