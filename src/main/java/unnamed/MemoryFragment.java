/*
 * Memory screen that shows current memory usage and lets the user pick an optimization level and
 * exception apps, run a boost now, and set a recurring auto-boost interval. A boost starts in
 * startBoost, which opens a progress dialog and runs a ProcessListTask with this fragment as
 * callback. onProcessesLoaded selects apps by level and hands them to a ProcessKillerTask.
 * onProgress and onComplete then update that same dialog, using totalMemory and killedMemory
 * shared along the chain. onComplete reloads usage and refreshes the widget immediately and again
 * 30 seconds later via run(). Settings are read from and written to uiConfig, and each change here
 * is followed by app.changeProfileMode(false).
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.meldatra.battery.saver.R;
import com.meldatra.battery.saver.SaveeApplication;
import com.meldatra.battery.saver.service.started.NotificationService;
import com.meldatra.battery.saver.ui.activity.HomeActivity;
import com.meldatra.battery.saver.ui.activity.SelectingOptimizedLevelActivity;
import com.meldatra.battery.saver.ui.activity.SelectingRunningApplicationsActivity;
import com.meldatra.battery.saver.ui.custom.PercentageView;
import com.meldatra.battery.saver.ui.widget.MainWidgetProvider;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

//Class - Memory_fragment
public class MemoryFragment extends BaseFragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, ProcessListCallback, ProgressListener, MemoryInfoCallback,
ProcessesLoadedCallback, ProcessCallback, Runnable{
	
	private PercentageView memoryView;	
	private ImageButton menuButton;
	private TextView titleView;
	private TextView statusView;
	
	private LinearLayout optimizedLevelButton;
	private TextView optimizedLevelView;
	private LinearLayout boostButton;
	private LinearLayout runningAppsButton;
	private LinearLayout killedAppsLayout;
	private TextView killedAppsView;
	private ToggleButton autoBoostToggle;
	private TextView scheduledHoursView;
	private SeekBar scheduledHoursSeekBar;	
	
	/**
	 * Loaded in refreshSettings; the seek bar's progress is an index into this list, not an hour
	 * count.
	 */
	private List<Integer> hourOptions;
	
	/**
	 * Created in startBoost and used by onProcessesLoaded, onProgress and onComplete until
	 * onComplete dismisses it.
	 */
	private ProgressDialog progressDialog;
	
	/**
	 * Total MB of the apps chosen for killing; set in onProcessesLoaded and used as the
	 * denominator in onProgress.
	 */
	private float totalMemory;
	/**
	 * MB freed so far in the current boost, summed in onProgress.
	 */
	private float killedMemory;
	/**
	 * 0 is aggressive, 1 strong and 2 medium, as mapped in showOptimizedLevel and
	 * onProcessesLoaded.
	 */
	private int optimizedLevel;
	private List<String> exceptionApps;
	
	private Handler handler;
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);		
		View memoryFragment = inflater.inflate(R.layout.fragment_memory, null);
		
		initHeader(memoryFragment);
		initMemoryView(memoryFragment);
		initOptimizeControls(memoryFragment);	
		
		// Created on the thread running onCreateView, so the delayed run() posted in onComplete
		// executes on that thread.
		handler = new Handler();
		
		return memoryFragment;
	}
	
	private void initHeader(View memoryFragment){
		menuButton = (ImageButton)memoryFragment.findViewById(R.id.imgBtnMenu);
		menuButton.setOnClickListener(this);
		
		titleView = (TextView)memoryFragment.findViewById(R.id.lblTitle);
		titleView.setText(R.string.memory_title);
	}	
	
	//Displaying main data about the memory.
	private void initMemoryView(View memoryFragment){
		memoryView = (PercentageView)memoryFragment.findViewById(R.id.memoryView);
		
		Typeface typeFace = Typeface.createFromAsset(context.getAssets(), "font/savee_battery_font.ttf");
		memoryView.setTypeface(typeFace);
		
		statusView = (TextView)memoryFragment.findViewById(R.id.lblMemoryStatusValue);	
		
		int memoryViewColor =  context.getResources().getColor(R.color.batteryMultiplierNumberColorBlue);
		Bitmap memoryBitmap = null;
		Bitmap memoryMaskBitmap = null;
					
		// The black and white themes both load the same black drawables and the same color; any
		// other theme leaves both bitmaps null when they are passed to memoryView.
		if(uiConfig.getThemeResId() == R.style.Theme_Styled_Black){				
			BitmapDrawable memoryFullBitmapDrawable = (BitmapDrawable)context.getResources().getDrawable(R.drawable.percent_memory_circle_full_black);
			memoryBitmap = memoryFullBitmapDrawable.getBitmap();
		
			BitmapDrawable memoryMaskBitmapDrawable = (BitmapDrawable)context.getResources().getDrawable(R.drawable.percent_memory_circle_mask_black);
			memoryMaskBitmap = memoryMaskBitmapDrawable.getBitmap();
		
			memoryViewColor =  context.getResources().getColor(R.color.batteryMultiplierNumberColorBlue);
		}
		else if(uiConfig.getThemeResId() == R.style.Theme_Styled_White){
			BitmapDrawable memoryFullBitmapDrawable = (BitmapDrawable)context.getResources().getDrawable(R.drawable.percent_memory_circle_full_black);
			memoryBitmap = memoryFullBitmapDrawable.getBitmap();
				
			BitmapDrawable memoryMaskBitmapDrawable = (BitmapDrawable)context.getResources().getDrawable(R.drawable.percent_memory_circle_mask_black);
			memoryMaskBitmap = memoryMaskBitmapDrawable.getBitmap();
				
			memoryViewColor =  context.getResources().getColor(R.color.batteryMultiplierNumberColorBlue);
		}
		
		memoryView.setBitmapFullPercentage(memoryBitmap);
		memoryView.setBitmapConsumedPercentage(memoryMaskBitmap);
				
		memoryView.setTextColor(memoryViewColor);
	}
	
	private void initOptimizeControls(View memoryFragment){
		optimizedLevelButton = (LinearLayout)memoryFragment.findViewById(R.id.btnOptimizedLevel);
		optimizedLevelButton.setOnClickListener(this);
		optimizedLevelView = (TextView)memoryFragment.findViewById(R.id.lblOptimizedLevel);
		
		boostButton = (LinearLayout)memoryFragment.findViewById(R.id.btnBoostNow);
		boostButton.setOnClickListener(this);
		runningAppsButton = (LinearLayout)memoryFragment.findViewById(R.id.btnRunningApps);
		runningAppsButton.setOnClickListener(this);
		
		killedAppsLayout = (LinearLayout)memoryFragment.findViewById(R.id.layoutTotalKilledApps);
		killedAppsView = (TextView)memoryFragment.findViewById(R.id.lblTotalKilledApps);
		
		autoBoostToggle = (ToggleButton)memoryFragment.findViewById(R.id.tglBtnAutoBoost);
		autoBoostToggle.setOnClickListener(this);
		
		scheduledHoursView = (TextView)memoryFragment.findViewById(R.id.lblBoostScheduledHours);
		// Shows the bare number until refreshSettings in onResume replaces it with a unit label.
		scheduledHoursView.setText("" + uiConfig.getScheduledHours());
		scheduledHoursSeekBar = (SeekBar)memoryFragment.findViewById(R.id.skbBoostScheduledHours);
		scheduledHoursSeekBar.setOnSeekBarChangeListener(this);		
	}
	
	private void refreshSettings() {
		boolean isAutoBoostEnabled = uiConfig.isAutoBoostEnabled();
		
		autoBoostToggle.setChecked(isAutoBoostEnabled);  //if  enabled=TRUE
		scheduledHoursSeekBar.setEnabled(isAutoBoostEnabled);
		
		optimizedLevel = uiConfig.getOptimizedLevel();
		exceptionApps = uiConfig.getExceptionApps();
		
		hourOptions = HourOptionsProvider.getHourOptions();
		
		// Setting max to size minus 1 makes every seek position a valid index into hourOptions.
		scheduledHoursSeekBar.setMax(hourOptions.size() - 1);
		int scheduledHours = uiConfig.getScheduledHours();
		int indexSelected = 0;
		// Linear search for the stored hour count; with options [1, 2, 4] and 4 stored,
		// indexSelected becomes 2.
		for(; indexSelected < hourOptions.size(); indexSelected++){
			if(scheduledHours == hourOptions.get(indexSelected)){
				break;
			}
		}
		scheduledHoursSeekBar.setProgress(indexSelected);
		
		// Exactly one hour uses the singular label; every other value uses the plural label.
		if(hourOptions.get(indexSelected) == 1)
			scheduledHoursView.setText(String.valueOf(hourOptions.get(indexSelected)) + " " + context.getString(R.string.title_hour));  //in case it's one hour
		else
			scheduledHoursView.setText(String.valueOf(hourOptions.get(indexSelected)) + " " + context.getString(R.string.title_hours));  //in case it's more than one hour
	}
	
	//Displaying details about the use of memory
	private void showMemoryUsage(float percent){
		// The cast truncates, so 73.9 becomes 73.
		int usagePercent = (int)percent;
		String memoryStatus = AppStatusHelper.getMemoryStatusTextForPercent(context, usagePercent);
		String usageString = app.getResources().getString(R.string.memory_usage);
		
		statusView.setText(usageString + " " + memoryStatus);		
		memoryView.setPercentage(usagePercent);
	}
	
	//Defining the selected optimum level
	private void showOptimizedLevel(int level){
		String optLevel = "";
		// Any level outside 0 to 2 leaves the label empty.
		if(level==0){
			optLevel = context.getResources().getString(R.string.optimized_level_aggressive_text);
		}
		else if(level==1){
			optLevel = context.getResources().getString(R.string.optimized_level_strong_text);
		}
		else if(level==2){
			optLevel = context.getResources().getString(R.string.optimized_level_medium_text);
		}
		
		optimizedLevelView.setText(optLevel);
	}
	
	@Override
	public void onResume() {
		super.onResume();		
		// Memory usage is reloaded each time the screen returns to the foreground.
		loadRunningApps();
		// Hides the previous kill count until the next boost completes.
		killedAppsLayout.setVisibility(View.INVISIBLE);
		
		// Must run before showOptimizedLevel, because it loads optimizedLevel from uiConfig.
		refreshSettings();
		showOptimizedLevel(optimizedLevel);
	}	
	
	@Override
	public void onPause(){
		super.onPause();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);		
	}
	
	public void onClick(View v) {
		int controlId = v.getId();
		// The cast assumes the host is HomeActivity; any other host throws ClassCastException.
		HomeActivity hostingActivity = (HomeActivity)getActivity();
		switch(controlId){
			case R.id.imgBtnMenu:
				hostingActivity.toggle();   //open or closed, depending on the current status. 
				break;
			case R.id.btnOptimizedLevel:				
				Intent intent = new Intent(context, SelectingOptimizedLevelActivity.class);
				// These extra keys match those read back in onActivityResult, and request code 1
				// matches its case 1.
				intent.putExtra("SelectedOptimizedLevel", optimizedLevel);
				// The cast requires uiConfig to hand back an ArrayList.
				intent.putStringArrayListExtra("SelectedExceptionApps", (ArrayList<String>)exceptionApps);
				startActivityForResult(intent, 1);
				hostingActivity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				break;
			case R.id.btnBoostNow:
				startBoost();
				break;
			case R.id.btnRunningApps:
				startActivity(new Intent(context, SelectingRunningApplicationsActivity.class));
				hostingActivity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				break;
			case R.id.tglBtnAutoBoost:
				boolean autoBoostMode = autoBoostToggle.isChecked();  //returns whether the toggle is checked or not
				
				scheduledHoursSeekBar.setEnabled(autoBoostMode);
				
				uiConfig.setAutoBoostEnabled(autoBoostMode);
				app.changeProfileMode(false);
				
				SaveeAlarmScheduler alarmHelper = new SaveeAlarmScheduler();
				if(autoBoostMode)
				{
					// Enabling cancels and then reschedules alarm 1009; disabling only cancels it.
					alarmHelper.cancelAlarm1009();
					alarmHelper.scheduleAlarm1009EveryCustomHours();					
				}
				else 
				{
					alarmHelper.cancelAlarm1009();
				}
				break;	
		}
	}
	
	//Interpretation of information and code, returned from another activity
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 1:
				if (resultCode == Activity.RESULT_OK) {
					// Cancelled or empty results leave both the level and the exception list
					// unchanged.
					if(data != null){
						exceptionApps = data.getStringArrayListExtra("SelectedExceptionApps");
						// Falls back to level 1 (strong) if the extra is missing.
						optimizedLevel = data.getIntExtra("SelectedOptimizedLevel", 1);
						
						showOptimizedLevel(optimizedLevel);
						
						uiConfig.setOptimizedLevel(optimizedLevel);
						uiConfig.setExceptionApps(exceptionApps);
						app.changeProfileMode(false);
					}
				}
				break;
		}
	}	
	
	private void loadRunningApps() {
		MemoryInfoTask loadMemoryInfoTask = new MemoryInfoTask(context, this);
		loadMemoryInfoTask.execute();
	}
	
	public void onMemoryInfo(ColorScale stats){
		// Converts a ratio to a percent, so 0.62 becomes 62.
		showMemoryUsage(stats.getUsageRatio() * 100);
	}
	
	private void startBoost(){		
		long currentDateTime = System.currentTimeMillis();
		// 30 seconds in milliseconds; boost requests closer together than this show the
		// already-boosted dialog instead.
		long minInterval = 30 * 1000;
		
		// If the last boost was 20000 ms ago, 20000 is less than 30000, so the dialog is shown.
		boolean isOkToStartCleaning = currentDateTime - SaveeApplication.getInstance().getInfo().getLastBoostTime() >= minInterval;		
		if(!isOkToStartCleaning){
			showBoostedDialog();
		}
		else{
			// The time is saved before the task runs, so the cooldown counts from the start of a
			// boost.
			SaveeApplication.getInstance().getInfo().setLastBoostTime(currentDateTime);
			SaveeApplication.getInstance().saveInfo();
			
			// Indeterminate dialog; onProcessesLoaded and onProgress later change its message, so
			// it must exist before they run.
			progressDialog = ProgressDialog.show(context, getString(R.string.please_wait), getString(R.string.analyzing_text), true);		
			ProcessListTask processListTask = new ProcessListTask(false, this, this);
			processListTask.execute();
		}
	}
	
	private void killApps(List<RunningApp> appList) {
		ProcessKillerTask processKillerTask = new ProcessKillerTask(appList, exceptionApps, this, this);
		processKillerTask.execute();
	}

	@Override
	public void onProcessesLoaded(List<RunningApp> runningProcesses) {
		//Getting the average use of Memory
		float memSum = 0.0f;
		for(int i=0; i<runningProcesses.size(); i++)
			memSum+=runningProcesses.get(i).getMemoryMb();
		// With an empty list this is 0/0, which is NaN; comparisons with NaN are false, so the
		// strong and medium levels select nothing.
		float memAvg = memSum / runningProcesses.size(); 
		
		List<RunningApp> appsToKill = new ArrayList<RunningApp>();
		
		// With apps using 100, 40 and 10 MB, the average is 50: aggressive takes all three, strong
		// (over 25) takes 100 and 40, and medium (over 50) takes only 100.
		if(optimizedLevel == 0){		//If "aggressive mode" is selected - killing all apps
			for(int i=0; i<runningProcesses.size(); i++)
				appsToKill.add(runningProcesses.get(i));
		}
		else if(optimizedLevel == 1){	//If "strong mode" is selected: getting the apps that use 
			//memory more than 1/2 of average memory
			
			for(int i=0; i<runningProcesses.size(); i++)
				if(runningProcesses.get(i).getMemoryMb() > memAvg/2.0f)
					appsToKill.add(runningProcesses.get(i));
		}
		else if(optimizedLevel == 2){		//If "medium" mode is selected: getting the apps that
			//use memory more than average memory
			
			for(int i=0; i<runningProcesses.size(); i++)
				if(runningProcesses.get(i).getMemoryMb() > memAvg)
					appsToKill.add(runningProcesses.get(i));
		}
		
		//Do not kill this app itself		
		for(int i=0; i<appsToKill.size(); i++){
			// Only the first match is removed; the break stops iteration after the removal shifts
			// the indices.
			if(appsToKill.get(i).getPackageName().compareTo(SaveeApplication.getInstance().getPackageName())==0){
				appsToKill.remove(i);
				break;
			}
		}
		
		//Counting total memory to clear
		totalMemory = 0;
		// Both counters are reset per boost, so onProgress percentages start from zero.
		killedMemory = 0;
		Iterator<RunningApp> appIterator = appsToKill.iterator();
		while (appIterator.hasNext()) {
			RunningApp app = appIterator.next();
			totalMemory += app.getMemoryMb();
		}
		
		// Switches the message from analyzing to optimizing for the kill phase.
		progressDialog.setMessage(context.getString(R.string.memory_is_optimizing));
		
		//Closing the apps, previously selected
		killApps(appsToKill);
	}
	
	public void onProcessFound(RunningApp process) {
	}

	public void onComplete(List<RunningApp> killedApps) {
		//Showing the results of the purification
		progressDialog.setMessage(context.getString(R.string.memory_is_optimizing) + "100%");
		
		killedAppsLayout.setVisibility(View.VISIBLE);
		
		int countKilled = killedApps.size();
		String killedText = "";
		// A count of 0 or 1 uses the singular text.
		if(countKilled > 1)
			killedText = countKilled + " " + context.getResources().getString(R.string.many_apps_were_killed_text);
		else	
			killedText = countKilled + " " + context.getResources().getString(R.string.one_app_was_killed_text);
			
		killedAppsView.setText(killedText);
		
		// Reloads usage so the gauge reflects the memory freed.
		loadRunningApps();
		
		progressDialog.dismiss();
		
		//Service widget updates
		MainWidgetProvider.startWidgetUpdateService();
		
		//Updating the widget once more after 30 sec.
		handler.postDelayed(this, 30 * 1000);
		
		//Calling status bar service
		Intent optimizedBatteryService = new Intent(SaveeApplication.getInstance(), NotificationService.class);
		SaveeApplication.getInstance().startService(optimizedBatteryService);
	}
	
	public void onProgress(RunningApp processProgress) {
		//Putting the label, "Optimized Memory XX%" to increase a progress bar
		
		killedMemory += processProgress.getMemoryMb();
		// With 150 MB chosen and 100 MB killed so far, this is 66.67, shown as 66%.
		float percent =	100 * (killedMemory / totalMemory);
		
		progressDialog.setMessage(context.getString(R.string.memory_is_optimizing) + (int)percent + "%");
		MainWidgetProvider.startWidgetUpdateService();
	}
	
	//Delayed widget update
	public void run() {
		MainWidgetProvider.startWidgetUpdateService();
	}
	
	//Showing "DEVICE HAS ALREADY BEEN CLEANED" MESSAGE
	private void showBoostedDialog(){
		AlertDialog.Builder alertDlgBuilder = new AlertDialog.Builder(context);
		alertDlgBuilder.setTitle("");
		alertDlgBuilder.setMessage(R.string.device_has_been_boosted_text);
		alertDlgBuilder.setIcon(R.drawable.ic_launcher);
		// BoostDialogListener receives this fragment to act on it when OK is pressed.
		alertDlgBuilder.setPositiveButton(getString(R.string.OK), new BoostDialogListener(this));		
		
		AlertDialog alertDlg = alertDlgBuilder.create();		
		// Not cancelable, so only the OK button closes the dialog.
		alertDlg.setCancelable(false);
		alertDlg.show();
	}
	
	/**
	 * Dragging changes nothing by itself; the value is saved only when the touch ends.
	 */
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		int seekBarId = seekBar.getId();
		switch(seekBarId){
			case R.id.skbBoostScheduledHours:
				break;
			}
	}

	public void onStartTrackingTouch(SeekBar seekBar) {
		int seekBarId = seekBar.getId();
		switch(seekBarId){
			case R.id.skbBoostScheduledHours:
				break;	
		}
	}

	//Saving the selected number of hours and printing it in the memory_fragment
	public void onStopTrackingTouch(SeekBar seekBar) {	
		int seekBarId = seekBar.getId();		
		int sbProgress = seekBar.getProgress();		
		
		switch(seekBarId){
			case R.id.skbBoostScheduledHours:
				// Maps the seek index to hours; progress 2 with options [1, 2, 4] gives 4.
				int scheduleHours = hourOptions.get(sbProgress);
				uiConfig.setScheduledHours(scheduleHours);			
				app.changeProfileMode(false);
				
				if(scheduleHours == 1)
					scheduledHoursView.setText(scheduleHours + " " + context.getString(R.string.title_hour));  //in case it's one hour
				else
					scheduledHoursView.setText(scheduleHours + " " + context.getString(R.string.title_hours));   //in case it's more than one hour

				//To put CANCEL, and run SCHEDULE WITH A NEW VALUE TIME UNIT
				SaveeAlarmScheduler alarmHelper = new SaveeAlarmScheduler();
				// Cancelling and then scheduling restarts alarm 1009 after the interval change.
				alarmHelper.cancelAlarm1009();
				alarmHelper.scheduleAlarm1009EveryCustomHours();			

				break;	
		}		
	}	
}
