/*
 * Binds the screen settings layout to the default profile in uiConfig: brightness and idle-time
 * seek bars, the haptic toggle, scheduled night mode with start, end and day pickers, and pocket
 * standby. Each init method finds its views, wires this fragment as click or seek listener, and
 * fills the views from the profile. The three broadcast receivers, registered in onResume and
 * removed in onPause, rerun the update methods when these values change elsewhere. Night mode
 * times come back through two time-picker listeners that write into this fragment's fields and
 * reschedule alarms. Selected days come back through onActivityResult with request code 3.
 */
package unnamed;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.meldatra.battery.saver.R;
import com.meldatra.battery.saver.SaveeApplication;
import com.meldatra.battery.saver.broadcastreceiver.os.OSBroadcastReceiver;
import com.meldatra.battery.saver.ui.activity.HomeActivity;
import com.meldatra.battery.saver.ui.activity.SelectingDaysOfWeekActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen settings page. Each control writes into the uiConfig profile and usually calls
 * app.changeProfileMode(true). When the app config is disabled, most controls are shown but
 * disabled.
 */
public class ScreenFragment extends BaseFragment implements android.view.View.OnClickListener, SeekBar.OnSeekBarChangeListener {

	private ImageButton menuButton;
	private TextView titleLabel;
	private SeekBar brightnessSeekBar;
	private TextView brightnessLevelLabel;
	private SeekBar idleTimeSeekBar;
	private TextView idleTimeLabel;
	private ToggleButton  vibrateOnTouchToggle;
	private ViewGroup autoAdjustBrightnessLayout;
	private CheckBox autoAdjustBrightnessCheckBox;
	
	private ToggleButton nightModeToggle;
	private ToggleButton pocketStandbyToggle;

	/**
	 * Package-private so the two time listeners can rewrite these labels after a new time is
	 * accepted.
	 */
	Button startTimeButton, endTimeButton;

	private LinearLayout daysOfWeekLayout;
	private TextView selectedDaysLabel;
	
	private LinearLayout nightModeDescriptionLayout;
	
	/**
	 * One receiver per app broadcast; each refreshes one group of controls, and all three are live
	 * only between onResume and onPause.
	 */
	private OSBroadcastReceiver brightnessReceiver;
	private OSBroadcastReceiver standbyReceiver;
	private OSBroadcastReceiver vibrateReceiver;
	
	/**
	 * Handlers for the night mode time pickers opened in onClick; both hold a back-reference to
	 * this fragment.
	 */
	private TimePickerDialog.OnTimeSetListener startTimeListener;
	private TimePickerDialog.OnTimeSetListener endTimeListener;
	
	/**
	 * Helpers are built once per fragment instance, so the same receiver objects are registered in
	 * onResume and unregistered in onPause.
	 */
	public ScreenFragment() {
		brightnessReceiver = new BrightnessReceiver(this);
		standbyReceiver = new StandbyReceiver(this);
		vibrateReceiver = new VibrateReceiver(this);
		startTimeListener = new StartTimeListener(this);
		endTimeListener = new EndTimeListener(this);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Inflated with a null parent, so the root's XML layout parameters are not resolved
		// against the container.
		View view = inflater.inflate(R.layout.fragment_screen,null);
		// Each init method binds its views before calling the matching update method, whose work
		// depends on those fields being set.
		initHeader(view);
		initBrightnessControls(view);
		initIdleTimeControls(view);
		initVibrateControls(view);
		initNightModeControls(view);
		initPocketStandbyControls(view);
		return view;
	}
	
	/**
	 * Each action gets its own filter and receiver, so one broadcast refreshes only the matching
	 * controls, and only while the page is resumed.
	 */
	public void onResume() {
		super.onResume();
		
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.meldatra.battery.saver.action.CHANGED_BRIGHTNESS");
		context.registerReceiver(this.brightnessReceiver, intentFilter);
		
		intentFilter = new IntentFilter();
		intentFilter.addAction("com.meldatra.battery.saver.action.CHANGED_STANDBY_VALUE");
		context.registerReceiver(this.standbyReceiver, intentFilter);
		
		intentFilter = new IntentFilter();
		intentFilter.addAction("com.meldatra.battery.saver.action.CHANGED_VIBRATE_ON_TOUCH");
		context.registerReceiver(this.vibrateReceiver, intentFilter);
	}
	
	public void onPause() {
		// Unregisters the same three objects registered in onResume. Unregistering a receiver that
		// is not registered throws IllegalArgumentException, so these calls depend on that
		// pairing.
		context.unregisterReceiver(this.brightnessReceiver);
		context.unregisterReceiver(this.standbyReceiver);
		context.unregisterReceiver(this.vibrateReceiver);
		super.onPause();
	}

	private void initHeader(View view) {
		this.menuButton = (ImageButton) view.findViewById(R.id.imgBtnMenu);
		// Clicks on the menu button go to onClick, which toggles the host activity's menu.
		this.menuButton.setOnClickListener(this);

		this.titleLabel = (TextView) view.findViewById(R.id.lblTitle);
		this.titleLabel.setText(R.string.screen_title);
	}

	private void initBrightnessControls(View contentView) {
		this.brightnessLevelLabel = (TextView) contentView.findViewById(R.id.lblBrightnessLevel);
		this.brightnessSeekBar = (SeekBar) contentView.findViewById(R.id.skbBrightnessLevel);
		this.autoAdjustBrightnessLayout =(ViewGroup) contentView.findViewById(R.id.layoutAutoAdjustBrightness);
		this.autoAdjustBrightnessCheckBox = (CheckBox) contentView.findViewById(R.id.chkAutoAdjustBrightness);

		// Both seek bars share this fragment as listener, so every seek callback dispatches on the
		// view id.
		this.brightnessSeekBar.setOnSeekBarChangeListener(this);
		this.autoAdjustBrightnessCheckBox.setOnClickListener(this);
		updateBrightnessUi();
	}
	
	private void initIdleTimeControls(View view) {
		this.idleTimeLabel = (TextView) view.findViewById(R.id.lblIdleTime);
		this.idleTimeSeekBar = (SeekBar) view.findViewById(R.id.skbIdleTime);
		
		this.idleTimeSeekBar.setOnSeekBarChangeListener(this);
		updateIdleTimeUi();
	}
	
	/**
	 * Called at init and by the vibrate receiver. The null check lets it return quietly before the
	 * toggle is bound. It only reflects the stored haptic flag and writes no system setting.
	 */
	final void updateVibrateToggle() {
		if(this.vibrateOnTouchToggle != null) {
			boolean vibrate = uiConfig.getDefaultProfile().getPowerSettings().getHapticSettings().isEnabled();
			this.vibrateOnTouchToggle.setChecked(vibrate);
		}
	}
	
	private void initVibrateControls(View view) {
		this.vibrateOnTouchToggle = (ToggleButton) view.findViewById(R.id.tglBtnVibrateOnTouch);
		this.vibrateOnTouchToggle.setOnClickListener(this);
		updateVibrateToggle();
		
		// The toggle keeps its stored checked state but is clickable only while power saving is on
		// in the application config.
		if (SaveeApplication.getInstance().getConfig().isPowerSavingEnabled()){
			this.vibrateOnTouchToggle.setEnabled(true);
		}else{
			this.vibrateOnTouchToggle.setEnabled(false);
		}
	}
	
	private void initNightModeControls(View view){

		// Times are zero-padded by the "00" pattern, so hour 7 and minute 5 show as " 07:05" after
		// the label text.
		DecimalFormat nf = new DecimalFormat("00");
		int startHour = uiConfig.getDefaultProfile().getPowerSettings().getNightModeSettings().getStartHour();
		int startMinute = uiConfig.getDefaultProfile().getPowerSettings().getNightModeSettings().getStartMinute();
		int endHour = uiConfig.getDefaultProfile().getPowerSettings().getNightModeSettings().getEndHour();
		int endMinute = uiConfig.getDefaultProfile().getPowerSettings().getNightModeSettings().getEndMinute();
		Boolean isScheduleNightMode = uiConfig.getDefaultProfile().getPowerSettings().getNightModeSettings().isEnabled();
		
		nightModeToggle = (ToggleButton) view.findViewById(R.id.tglBtnNightMode);
		nightModeToggle.setOnClickListener(this);
		nightModeToggle.setChecked(isScheduleNightMode);
		
		startTimeButton = (Button) view.findViewById(R.id.btnStartTimeNightMode);
		startTimeButton.setOnClickListener(this);		
		CharSequence startTime = this.context.getResources().getString(R.string.start_time_text)+" " +nf.format(startHour) +":"+ nf.format(startMinute);
		startTimeButton.setText(startTime);

		endTimeButton = (Button) view.findViewById(R.id.btnEndTimeNightMode);
		endTimeButton.setOnClickListener(this);
		CharSequence endTime = this.context.getResources().getString(R.string.end_time_text)+" " +nf.format(endHour) +":"+ nf.format(endMinute);
		endTimeButton.setText(endTime);
		
		daysOfWeekLayout = (LinearLayout) view.findViewById(R.id.btnSelectDaysOfWeekForNightMode);
		daysOfWeekLayout.setOnClickListener(this);

		selectedDaysLabel = (TextView) view.findViewById(R.id.lblSelectedDaysOfWeekForNightMode);
		List<Integer>daysOfWeek = uiConfig.getDefaultProfile().getPowerSettings().getNightModeSettings().getDays();
		updateSelectedDaysLabel((ArrayList<Integer>) daysOfWeek);
		
		nightModeDescriptionLayout = (LinearLayout) view.findViewById(R.id.layoutNightModeDescription);
		
		// The description and the time and day controls are shown or hidden together and follow
		// the schedule flag; onClick mirrors this when the toggle changes.
		if (isScheduleNightMode){
			nightModeDescriptionLayout.setVisibility(View.VISIBLE);
			startTimeButton.setEnabled(true);
			endTimeButton.setEnabled(true);
			daysOfWeekLayout.setEnabled(true);
			
		} else {
			nightModeDescriptionLayout.setVisibility(View.GONE);
			startTimeButton.setEnabled(false);
			endTimeButton.setEnabled(false);
			daysOfWeekLayout.setEnabled(false);
		}
		// Unlike the time and day controls, the night mode toggle itself follows the power saving
		// flag.
		if (SaveeApplication.getInstance().getConfig().isPowerSavingEnabled()){
			nightModeToggle.setEnabled(true);
		}else{
			nightModeToggle.setEnabled(false);
		}
	}
	
/**
 * Rebuilds the label from scratch: it first resets the text to the selected_text resource and then
 * appends the day part, so repeated calls do not pile up. An empty list leaves the prefix and a
 * trailing space. Seven or more entries show the everyday text, whatever their values.
 */
private void updateSelectedDaysLabel(List<Integer> selectedDaysOfWeek) {
		
		this.selectedDaysLabel.setText(R.string.selected_text);
		
		String tempSelectedDays = "";
		
			if (selectedDaysOfWeek.size() > 0) {
				if (selectedDaysOfWeek.size() < 7) {
					// selected some of the days of the week
					String[] days = {this.context.getResources().getString(R.string.empty_string), 
							this.context.getResources().getString(R.string.abbrev_sunday_text),
							this.context.getResources().getString(R.string.abbrev_monday_text),
							this.context.getResources().getString(R.string.abbrev_tuesday_text),
							this.context.getResources().getString(R.string.abbrev_wednesday_text),
							this.context.getResources().getString(R.string.abbrev_thursday_text),
							this.context.getResources().getString(R.string.abbrev_friday_text),
							this.context.getResources().getString(R.string.abbrev_saturday_text)};
					
					// Each entry indexes the array directly, and index 0 holds the empty_string
					// resource, so values run from 1 for Sunday to 7 for Saturday. For example,
					// [2, 4] gives the Monday and Wednesday abbreviations with a comma between
					// them and none after the last.
					for (int i = 0; i < selectedDaysOfWeek.size(); i++) {
						
						tempSelectedDays += days[selectedDaysOfWeek.get(i)];
						if(i != selectedDaysOfWeek.size() - 1){
							tempSelectedDays += ",";	
						}												
					}
				} else {
					tempSelectedDays = this.context.getResources().getString(R.string.everyday_text);
				}
			}
			// Reads back the prefix just set on the label instead of loading the resource again.
			selectedDaysLabel.setText(this.selectedDaysLabel.getText().toString()+ " " + tempSelectedDays);
	}

	private void initPocketStandbyControls(View view){
		this.pocketStandbyToggle = (ToggleButton) view.findViewById(R.id.togglebutton_pocket_standby);
		this.pocketStandbyToggle.setOnClickListener(this);
		LinearLayout pocketStandbyLayout = (LinearLayout)view.findViewById(R.id.panelPocket);
		
		// Without a light sensor, pocket standby is switched off in the profile and its
		// panel is hidden. This write does not call changeProfileMode.
		boolean powerSave = (new PowerSaveController()).hasLightSensorFeature();
		// The checked state comes from the application config's default profile, while the
		// sensor-less write below goes to uiConfig.
		boolean isPocketStandby = SaveeApplication.getInstance().getConfig().getDefaultProfile().getPowerSettings().getPocketMode().isEnabled();
		
		this.pocketStandbyToggle.setChecked(isPocketStandby);
		
		if (!powerSave) {
			this.pocketStandbyToggle.setChecked(false);
			uiConfig.getDefaultProfile().getPowerSettings().getPocketMode().setEnabled(false);
			this.pocketStandbyToggle.setEnabled(false);

			this.pocketStandbyToggle.setVisibility(View.GONE);
			pocketStandbyLayout.setVisibility(View.GONE);
		} else {
			this.pocketStandbyToggle.setEnabled(true);
			this.pocketStandbyToggle.setVisibility(View.VISIBLE);
			pocketStandbyLayout.setVisibility(View.VISIBLE);
		}
		
		// The power saving check runs after the sensor branch, so it replaces that branch's
		// enabled state.
		if (SaveeApplication.getInstance().getConfig().isPowerSavingEnabled()){
			this.pocketStandbyToggle.setEnabled(true);
		}else{
			this.pocketStandbyToggle.setEnabled(false);
		}
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Request code 3 matches the one used when onClick opens the day selector. A cancelled
		// result or null data leaves the days unchanged.
		case 3:
			if (resultCode == Activity.RESULT_OK && data != null) {

				ArrayList<Integer> selectedDayOfWeek = data.getIntegerArrayListExtra("selectedDaysOfWeek");
				// The same list object is used to refresh the label and is then stored in the
				// profile.
				this.updateSelectedDaysLabel(selectedDayOfWeek);
				uiConfig.getDefaultProfile().getPowerSettings().getNightModeSettings().setDays(selectedDayOfWeek);
				app.changeProfileMode(true);
			}
			break;
		default:
			break;
		}
		
	}

	@Override
	public void onProgressChanged(SeekBar skbar, int progress, boolean fromTouch) {
		
		switch (skbar.getId()) {

	    case R.id.skbBrightnessLevel:

	        log.debug("on progress of touching the seekbar to adjust brightness level");
	        // The label shows the raw progress, 0 to 255 given the setMax in updateBrightnessUi.
	        this.brightnessLevelLabel.setText(String.valueOf(progress));
	        if (this.brightnessSeekBar.isEnabled()){	
	        	if (SaveeApplication.getInstance().getConfig().isPowerSavingEnabled()){ 
	        		BrightnessSettings.setBrightnessLevel(getActivity(),  getActivity().getWindow(), progress);
	        	}
	        }
	        break;
	        
	    case R.id.skbIdleTime:

	        log.debug("On progress of touching the seekbar to adjust idle seconds");
	        // Progress is an index into the timeout options, since the seek bar's max is the
	        // option count minus one.
	        String value = HourOptionsProvider.timeoutValues[progress];
	        String label = formatIdleTime(value);
	        this.idleTimeLabel.setText(label);
	        
	        break;

	    default:
	        log.debug("On progress of touching the other seekbar");
	        break;
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar skbar) {
		switch (skbar.getId()) {

	    case R.id.skbBrightnessLevel:

	        log.debug("Start of touching the seekbar to adjust brightness level");
	        break;
	        
	    case R.id.skbIdleTime:

	        log.debug("Start of touching the seekbar to adjust idle seconds");
	        break;

	    default:
	        log.debug("Start of touching the other seekbar");
	        break;
		}
	}

	@Override
	public void onStopTrackingTouch(SeekBar skbar) {
		int progress = skbar.getProgress();
		int seconds = 0;
		
		switch (skbar.getId()) {

	    case R.id.skbBrightnessLevel:
	        log.debug("Stop of touching the seekbar to adjust brightness level");
	        
	        // Only an enabled seek bar stores its level, but the profile change is signalled
	        // either way.
	        if(this.brightnessSeekBar.isEnabled()){
		        progress = skbar.getProgress();
		        uiConfig.getDefaultProfile().getPowerSettings().getBrightnessSettings().setLevel(progress);
	        }
	        this.app.changeProfileMode(true);
	        break;
	        
	    case R.id.skbIdleTime:
	        log.debug("Stop of touching the seekbar to adjust idle seconds");
	        
	        if(this.idleTimeSeekBar.isEnabled()){
		        // The option string is parsed and stored. It is then also passed to
		        // BrightnessSettings.setScreenTimeout, so the system timeout is set here as well
		        // as in the profile.
		        seconds = Integer.parseInt(HourOptionsProvider.timeoutValues[progress]);
		        uiConfig.getDefaultProfile().getPowerSettings().getScreenTimeoutSettings().setTimeout(seconds);
		        this.app.changeProfileMode(true);
		        
		        (new BrightnessSettings(SaveeApplication.getInstance())).setScreenTimeout(SaveeApplication.getInstance(), seconds);
	        }
	        break;
	        
	    default:
	        log.debug("Stop of touching the other seekbar");
	        break;
		}
	}
	
	
	@Override
	public void onClick(View v) {

		/*Night Mode*/
		int startHour = uiConfig.getDefaultProfile().getPowerSettings().getNightModeSettings().getStartHour();
		int startMinute = uiConfig.getDefaultProfile().getPowerSettings().getNightModeSettings().getStartMinute();
		int endHour = uiConfig.getDefaultProfile().getPowerSettings().getNightModeSettings().getEndHour();
		int endMinute = uiConfig.getDefaultProfile().getPowerSettings().getNightModeSettings().getEndMinute();
		SaveeAlarmScheduler alarmScheduler = new SaveeAlarmScheduler();
		
		// This cast runs for every click, so the fragment must be hosted by a HomeActivity.
		HomeActivity activity = (HomeActivity) getActivity();
		switch(v.getId()){
		
		case R.id.imgBtnMenu:
			activity.toggle();
			break;
		// Auto-adjust disables manual seeking. When power saving is on, the window's brightness
		// mode switches at once, and leaving auto mode reapplies the seek bar's current level.
		case R.id.chkAutoAdjustBrightness:
		{
			boolean isAutoAdjustBrightness = this.autoAdjustBrightnessCheckBox.isChecked();
			this.uiConfig.getDefaultProfile().getPowerSettings().getBrightnessSettings().setAutoAdjust(isAutoAdjustBrightness);
			this.app.changeProfileMode(true);
			brightnessSeekBar.setEnabled(!isAutoAdjustBrightness);
		
			if (SaveeApplication.getInstance().getConfig().isPowerSavingEnabled()){
				
				if(isAutoAdjustBrightness) {
					BrightnessSettings.setBrightnessMode(getActivity(), getActivity().getWindow(), true);
					
				} else{
					BrightnessSettings.setBrightnessMode(getActivity(), getActivity().getWindow(), false);	
				    int progress = this.brightnessSeekBar.getProgress();
				    BrightnessSettings.setBrightnessLevel(getActivity(), getActivity().getWindow(), progress);
				}
			}
		}
			break;
		
		// Besides the profile flag, the system HAPTIC_FEEDBACK_ENABLED setting is written directly
		// as 1 or 0, which requires permission to write system settings.
		case R.id.tglBtnVibrateOnTouch:
		{
			boolean vibrateOnTouch = vibrateOnTouchToggle.isChecked();
			this.uiConfig.getDefaultProfile().getPowerSettings().getHapticSettings().setEnabled(vibrateOnTouch);
			this.app.changeProfileMode(true);
			if(vibrateOnTouch) {
				android.provider.Settings.System.putInt(this.context.getContentResolver(), android.provider.Settings.System.HAPTIC_FEEDBACK_ENABLED, 1);
			} else {
				android.provider.Settings.System.putInt(this.context.getContentResolver(), android.provider.Settings.System.HAPTIC_FEEDBACK_ENABLED, 0);
			}
		}	
			break;
			
		// Enabling schedules both the entry and exit alarms. Disabling first clears and saves the
		// night-profile-applied flag if it is set, then cancels both alarms.
		case R.id.tglBtnNightMode:
		{
			boolean isEnable = ((ToggleButton) v).isChecked();
			uiConfig.getDefaultProfile().getPowerSettings().getNightModeSettings().setEnabled(isEnable);
			this.app.changeProfileMode(true);
			
			log.debug("[NightMode][ScreenFragment] onClick NightMode");
			if (this.nightModeToggle.isChecked()) {
				log.debug("[NightMode][ScreenFragment] onClick - Enable NightMode");
				
				alarmScheduler.scheduleAlarmInNightMode();
				alarmScheduler.scheduleAlarmOutNightMode();
				nightModeDescriptionLayout.setVisibility(View.VISIBLE);
				
				startTimeButton.setEnabled(true);
				endTimeButton.setEnabled(true);
				daysOfWeekLayout.setEnabled(true);
			}else	{
				log.debug("[NightMode][ScreenFragment] onClick - Disable NightMode");
				
				if (app.getInfo().isNightProfileApplied()){
					app.getInfo().setNightProfileApplied(false);
					app.saveInfo();
				}
				
				alarmScheduler.cancelAlarmInNightMode();
				alarmScheduler.cancelAlarmOutNightMode();
				nightModeDescriptionLayout.setVisibility(View.GONE);
				
				startTimeButton.setEnabled(false);
				endTimeButton.setEnabled(false);
				daysOfWeekLayout.setEnabled(false);
			}
		}
			break;
			
		// Both pickers open at the stored time and follow the device's 24-hour setting;
		// StartTimeListener or EndTimeListener checks and stores the chosen value.
		case R.id.btnStartTimeNightMode:
		     TimePickerDialog startTimePickerDialog = new TimePickerDialog(getActivity(),startTimeListener, startHour, startMinute,DateFormat.is24HourFormat(getActivity()));
		     startTimePickerDialog.show();
			break;
			
		case R.id.btnEndTimeNightMode:
		     TimePickerDialog nePickerDialog = new TimePickerDialog(getActivity(),endTimeListener, endHour, endMinute,DateFormat.is24HourFormat(getActivity()));
		     nePickerDialog.show();
			break;
			
		// Sends the current days to the selector and expects request code 3 in onActivityResult;
		// the slide animation is applied to the host after the activity starts.
		case R.id.btnSelectDaysOfWeekForNightMode:
			Intent ihntDayOfWeek = new Intent(getActivity(),SelectingDaysOfWeekActivity.class);
			ArrayList<Integer>selectedDays = (ArrayList<Integer>) uiConfig.getDefaultProfile().getPowerSettings().getNightModeSettings().getDays();
			ihntDayOfWeek.putIntegerArrayListExtra("selectedDaysOfWeek", selectedDays);
			startActivityForResult(ihntDayOfWeek, 3);
			
			activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			break;
			
		// Only the profile flag and the profile-change signal are touched here; no system setting
		// is written.
		case R.id.togglebutton_pocket_standby:
			boolean isPocketStandby = ((ToggleButton) v).isChecked();
			uiConfig.getDefaultProfile().getPowerSettings().getPocketMode().setEnabled(isPocketStandby);
			this.app.changeProfileMode(true);
			break;
		}	
	}
	
	/**
	 * Cancels both night mode alarms and then schedules them again, so they use the times just
	 * stored. The listeners call this only after accepting a new time.
	 */
	final void updateNightModeScheduler(){
		log.debug("[NightMode][ScreenFragment] Begin - Update Night Mode Scheduler");

		SaveeAlarmScheduler alarmScheduler = new SaveeAlarmScheduler();
		
		alarmScheduler.cancelAlarmInNightMode();
		alarmScheduler.cancelAlarmOutNightMode();

		alarmScheduler.scheduleAlarmInNightMode();
		alarmScheduler.scheduleAlarmOutNightMode();
		
		log.debug("[NightMode][ScreenFragment] End - Update Night Mode Scheduler");
	}
	
	/**
	 * Divides the option by 1000, then shows whole minutes when there is at least one, with
	 * integer division dropping the rest. For example, "90000" gives 90, shown as "1" with the
	 * singular minute resource, while "30000" gives "30" with the seconds resource.
	 */
	private String formatIdleTime(String value) {
		int intValue = 0;
		String msgValue = "";
		
		intValue = Integer.parseInt(value) / 1000;
		if (intValue / 60 > 0) {
			if (intValue / 60 == 1) {
				msgValue = Integer.toString(intValue / 60) + " " + this.context.getResources().getString(R.string.title_minute);
			} else {
				msgValue = Integer.toString(intValue / 60) + " " + this.context.getResources().getString(R.string.title_minutes);
			}
		} else {
			msgValue = Integer.toString(intValue) + " " + this.context.getResources().getString(R.string.title_seconds);
		}
		return msgValue;
	}
	
	/**
	 * Called at init and by the brightness receiver. The seek bar's enabled state is set several
	 * times in turn: auto-adjust disables it, a missing light sensor re-enables it, and the power
	 * saving check at the end replaces both. When power saving is on, the stored mode and level
	 * are also pushed to the window.
	 */
	protected void updateBrightnessUi() {

		if (this.brightnessSeekBar != null) {
			int brightnessLevel = uiConfig.getDefaultProfile().getPowerSettings().getBrightnessSettings().getLevel();
			boolean autoAdjustBrightness = uiConfig.getDefaultProfile().getPowerSettings().getBrightnessSettings().isAutoAdjust();
			// setMax comes before setProgress so stored levels above the default maximum of 100
			// are not clamped.
			this.brightnessSeekBar.setMax(255);
			this.brightnessSeekBar.setProgress(brightnessLevel);
			this.brightnessSeekBar.setEnabled(!autoAdjustBrightness);
			this.autoAdjustBrightnessCheckBox.setChecked(autoAdjustBrightness);
			
			if (SaveeApplication.getInstance().getConfig().isPowerSavingEnabled()){
				if(autoAdjustBrightness) {
						BrightnessSettings.setBrightnessMode(getActivity(), getActivity().getWindow(), true);
						
				} else {
						BrightnessSettings.setBrightnessMode(getActivity(), getActivity().getWindow(), false);
					    int progress = this.brightnessSeekBar.getProgress();
					    BrightnessSettings.setBrightnessLevel(getActivity(), getActivity().getWindow(), progress);
				}
			}
			
			// Without a light sensor, auto-adjust is hidden and unchecked on screen only. The
			// stored auto-adjust value is not changed here.
			boolean allowAdjustBrightness = (new PowerSaveController()).hasLightSensorFeature();
			if (!allowAdjustBrightness) {
				this.autoAdjustBrightnessCheckBox.setChecked(false);
				this.autoAdjustBrightnessCheckBox.setEnabled(false);
				this.autoAdjustBrightnessLayout.setVisibility(View.GONE);
				this.brightnessSeekBar.setEnabled(true);

			} else {
				this.autoAdjustBrightnessLayout.setVisibility(View.VISIBLE);
			}
		}
		if (SaveeApplication.getInstance().getConfig().isPowerSavingEnabled()){
			this.brightnessSeekBar.setEnabled(true);
		}else{
			this.brightnessSeekBar.setEnabled(false);
		}
	}
	
	/**
	 * Maps the stored timeout onto an option index: below the first option gives 0, above the last
	 * gives the last index, and otherwise the exact match or the option just below is used. For
	 * example, with options 15000, 30000 and 60000 and a stored 45000, the loop stops at 60000 and
	 * picks index 1.
	 */
	protected void updateIdleTimeUi() {
		if (this.idleTimeSeekBar != null) {
			boolean idleTimerEnabled = SaveeApplication.getInstance().getConfig().getDefaultProfile().getPowerSettings().getScreenTimeoutSettings().isEnabled();
			int idleTimeInSeconds = uiConfig.getDefaultProfile().getPowerSettings().getScreenTimeoutSettings().getTimeout();
			String[] timeoutValues = HourOptionsProvider.timeoutValues;
			this.idleTimeSeekBar.setMax(timeoutValues.length - 1);
		    int progress = -1;
			
			// pick the matching option, or the closest one below the stored value
			if (idleTimeInSeconds < Integer.parseInt(timeoutValues[0])) {
			    progress = 0;
			    
			} else if (idleTimeInSeconds > Integer.parseInt(timeoutValues[timeoutValues.length - 1])) {
				progress = timeoutValues.length - 1;
				
			} else {
				for (int i = 0; i < timeoutValues.length; i++) {
					int timeoutValue = Integer.parseInt(timeoutValues[i]);
					
					if (timeoutValue == idleTimeInSeconds) {
						progress = i;
						break;
						
					} else if (timeoutValue > idleTimeInSeconds) {
						progress = i - 1;
						break;
					}
				}
			}
			
		    String value = timeoutValues[progress];
		    String label = formatIdleTime(value);
	        this.idleTimeLabel.setText(label);
			
			this.idleTimeSeekBar.setProgress(progress);
			// The power saving check below replaces this profile-based enabled state.
			this.idleTimeSeekBar.setEnabled(idleTimerEnabled);
		}
		if (SaveeApplication.getInstance().getConfig().isPowerSavingEnabled()){
			this.idleTimeSeekBar.setEnabled(true);
		}else{
			this.idleTimeSeekBar.setEnabled(false);
		}
	}
}
