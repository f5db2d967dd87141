/*
 * Connectivity settings screen for the default profile's Wi-Fi, Bluetooth, mobile data, GPS, NFC,
 * timed auto-connection and low-battery rules. onCreateView loads the connection settings once and
 * the bind methods fill each toggle and button from them. Each bind method hides panels the
 * hardware lacks and disables rule controls while the application's power-saving switch is off.
 * onClick writes each change straight into the shared settings object and calls
 * app.changeProfileMode(true), rescheduling alarms where a rule depends on them. The time window
 * goes through a TimePickerDialog and onTimeSet, and the days go through
 * SelectingDaysOfWeekActivity and onActivityResult. A Google Play services LocationClient is
 * started in onResume or from the location toggle and disconnected in onPause; once connected, it
 * may open a Wi-Fi selection screen.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.app.TimePickerDialog.OnTimeSetListener;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationRequest;
import com.meldatra.battery.saver.R;
import com.meldatra.battery.saver.SaveeApplication;
import com.meldatra.battery.saver.service.started.SaveeLocationService;
import com.meldatra.battery.saver.ui.activity.HomeActivity;
import com.meldatra.battery.saver.ui.activity.SelectingDaysOfWeekActivity;
import com.meldatra.battery.saver.ui.activity.SelectingWifiNetworkForLocationActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own listener for view clicks, time picks and location client callbacks, so a single
 * fragment instance routes all of these events through the methods below.
 */
public class NetworkFragment extends BaseFragment implements
		OnTimeSetListener, OnClickListener,
		GooglePlayServicesClient.ConnectionCallbacks,
		GooglePlayServicesClient.OnConnectionFailedListener {
	/**
	 * Toggles for each rule, filled from settings in the bind methods and read back in onClick;
	 * each one is matched by its view id there.
	 */
	private ToggleButton wifiWhenScreenOff;
	private ToggleButton wifiWhenLostNetwork;
	private ToggleButton wifiWhenAcPower;
	private ToggleButton wifiWhenCall;
	private ToggleButton wifiWhenPhoneStandby;
	private ToggleButton wifiWhenPlaneMode;
	private ToggleButton bluetoothWhenScreenOff;
	private ToggleButton bluetoothWhenLostNetwork;
	private ToggleButton bluetoothWhenAcPower;
	private ToggleButton bluetoothWhenCall;
	private ToggleButton bluetoothWhenPhoneStandby;
	private ToggleButton mobileDataWhenScreenOff;
	private ToggleButton mobileDataWhenAcPower;
	private ToggleButton mobileDataWhenPhoneStandby;

	private ToggleButton autoConnectionWhenTime;

	/**
	 * Four segment buttons act as one radio group for the 5, 10, 15 and 20 percent thresholds;
	 * only their backgrounds show which one is chosen.
	 */
	private Button lowBattery5PercentButton;
	private Button lowBattery10PercentButton;
	private Button lowBattery15PercentButton;
	private Button lowBattery20PercentButton;
	private Button autoConnectStartTimeButton;
	private Button autoConnectEndTimeButton;
	private LinearLayout autoConnectDateLayout;
	private TextView selectedDaysLabel;
	private TextView bluetoothReadMore;

	private ToggleButton disableConnectWhenLowBattery;
	private ImageButton menuButton;

	private LinearLayout gpsLayout;
	private LinearLayout nfcLayout;

	/**
	 * The default profile's connection settings, taken once in onCreateView. Every toggle writes
	 * into this object, so it must be set before any bind method or click runs.
	 */
	SettingsBundle settings;
	/**
	 * Rebuilt by createCallWarningDialog on each read-more click, so it holds only the most recent
	 * dialog.
	 */
	AlertDialog callWarningDialog;

	/**
	 * Kept so onResume can find the mobile data panel and post work to the scroll view after the
	 * view exists.
	 */
	ScrollView scrollView;

	int defaultBatteryPercent = 5;
	/**
	 * The custom-minutes fields are enabled only while the matching phone-standby toggle is on, as
	 * long as power saving is enabled.
	 */
	EditText customMobileDataMinutes;
	int defaultCustomMinutes = 120;
	EditText customWifiMinutes;
	EditText customBluetoothMinutes;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup group,
							 Bundle bundle) {
		super.onCreateView(inflater, group, bundle);

		// Must come first: every bind method below reads from settings.
		settings = uiConfig.getDefaultProfile().getConnectionSettings();

		// Inflated with no parent, so the fragment's container does not supply layout parameters
		// to the root.
		View rootView = inflater.inflate(R.layout.fragment_network, null);

		bindMenuViews(rootView);

		bindWifiViews(rootView);

		bindBluetoothViews(rootView);

		bindMobileDataViews(rootView);

		bindGpsViews(rootView);

		bindAutoConnectionViews(rootView);

		bindLowBatteryViews(rootView);

		bindNfcViews(rootView);

		// Hooks the keyboard listener onto the host activity's content view, not onto rootView,
		// which is not attached yet at this point.
		addLayoutListener(layoutListener);

		return rootView;
	}

	private void bindMenuViews(View rootView) {
		menuButton = (ImageButton) rootView.findViewById(R.id.imgBtnMenu);
		menuButton.setOnClickListener(this);

		scrollView = (ScrollView) rootView
				.findViewById(R.id.scroll_view_network);
	}

	/**
	 * Fills the three mobile data toggles and the minutes field, then hides or disables them by
	 * hardware support and by the power-saving switch.
	 */
	private void bindMobileDataViews(View rootView) {
		mobileDataWhenScreenOff = (ToggleButton) rootView
				.findViewById(R.id.toggleButtonMobileDataWhenScreenTurnOff);
		mobileDataWhenScreenOff.setOnClickListener(this);
		mobileDataWhenScreenOff.setChecked(settings.getMobileDataSettings().isWhenScreenOff());

		mobileDataWhenAcPower = (ToggleButton) rootView
				.findViewById(R.id.toggleButtonMobileDataWhenACPower);
		mobileDataWhenAcPower.setOnClickListener(this);
		mobileDataWhenAcPower.setChecked(settings.getMobileDataSettings().isWhenAcPower());

		mobileDataWhenPhoneStandby = (ToggleButton) rootView
				.findViewById(R.id.toggleButtonMobileDataWhenPhoneStandby);
		mobileDataWhenPhoneStandby.setOnClickListener(this);
		mobileDataWhenPhoneStandby.setChecked(settings.getMobileDataSettings().isWhenPhoneStandby());

		customMobileDataMinutes = (EditText) rootView
				.findViewById(R.id.txtCustomTurnOnMobileData);
		// Stored minutes of zero or less are shown as 15; e.g. stored 0 shows "15" and stored 45
		// shows "45".
		if (settings.getMobileDataSettings().getCustomMinutes() > 0) {
			customMobileDataMinutes.setText(Integer.toString(settings.getMobileDataSettings().getCustomMinutes()));
		} else {
			customMobileDataMinutes.setText("15");
		}
		// This enabled state is overridden a few lines below by the power-saving check, which runs
		// last and decides the final state.
		customMobileDataMinutes.setEnabled(settings.getMobileDataSettings().isWhenPhoneStandby());

		PowerSaveController pscMobileData = new PowerSaveController();
		boolean isSupportMobiledata = pscMobileData.hasNetworkFeature();
		LinearLayout panelMobileData = (LinearLayout) rootView
				.findViewById(R.id.panel_operation_mobiledata);
		// The whole mobile data panel is removed from layout when the controller reports no
		// network feature; onResume sets this panel's visibility again.
		if (!isSupportMobiledata) {
			panelMobileData.setVisibility(LinearLayout.GONE);
		}

		// With power saving off, every mobile data control is disabled regardless of its stored
		// state, including the minutes field.
		if (SaveeApplication.getInstance().getConfig().isPowerSavingEnabled()) {
			mobileDataWhenScreenOff.setEnabled(true);
			mobileDataWhenAcPower.setEnabled(true);
			mobileDataWhenPhoneStandby.setEnabled(true);
			customMobileDataMinutes.setEnabled(true);
		} else {
			mobileDataWhenScreenOff.setEnabled(false);
			mobileDataWhenAcPower.setEnabled(false);
			mobileDataWhenPhoneStandby.setEnabled(false);
			customMobileDataMinutes.setEnabled(false);
		}

	}

	/**
	 * Same pattern as the mobile data panel for the Wi-Fi rules, plus the location toggle and its
	 * row.
	 */
	private void bindWifiViews(View rootView) {
		wifiWhenScreenOff = (ToggleButton) rootView
				.findViewById(R.id.toggleButtonWifiWhenScreen);
		wifiWhenScreenOff.setOnClickListener(this);
		wifiWhenScreenOff.setChecked(settings.getWifiSettings().isWhenScreenOff());

		wifiWhenLostNetwork = (ToggleButton) rootView
				.findViewById(R.id.toggleButtonWifiWhenLostNetWork);
		wifiWhenLostNetwork.setOnClickListener(this);
		wifiWhenLostNetwork.setChecked(settings.getWifiSettings().isWhenLostNetwork());

		wifiWhenAcPower = (ToggleButton) rootView
				.findViewById(R.id.toggleButtonWifiWhenACPower);
		wifiWhenAcPower.setOnClickListener(this);
		wifiWhenAcPower.setChecked(settings.getWifiSettings().isWhenAcPower());

		// The location toggle is outside the power-saving enable block below, so its enabled state
		// is not tied to that switch.
		wifiOnLocation = (ToggleButton) rootView
				.findViewById(R.id.toggleButtonWifiOnLocation);
		wifiOnLocation.setOnClickListener(this);
		wifiOnLocation.setChecked(settings.getWifiSettings().isOnLocation());

		wifiWhenCall = (ToggleButton) rootView
				.findViewById(R.id.toggleButtonWifiWhenCall);
		wifiWhenCall.setOnClickListener(this);
		wifiWhenCall.setChecked(settings.getWifiSettings().isWhenCall());

		wifiWhenPhoneStandby = (ToggleButton) rootView
				.findViewById(R.id.toggleButtonWifiWhenPhoneStandby);
		wifiWhenPhoneStandby.setOnClickListener(this);
		wifiWhenPhoneStandby.setChecked(settings.getWifiSettings().isWhenPhoneStandby());

		wifiWhenPlaneMode = (ToggleButton) rootView
				.findViewById(R.id.toggleButtonWifiWhenPlaneMode);
		wifiWhenPlaneMode.setOnClickListener(this);
		wifiWhenPlaneMode.setChecked(settings.getWifiSettings().isWhenPlaneMode());

		customWifiMinutes = (EditText) rootView
				.findViewById(R.id.txtCustomTurnOnWifi);
		// The stored minutes are written here and then written again by the check below, which
		// replaces zero or less with 15.
		customWifiMinutes.setText(Integer.toString(settings.getWifiSettings().getCustomMinutes()));
		customWifiMinutes.setEnabled(settings.getWifiSettings().isWhenPhoneStandby());

		if (settings.getWifiSettings().getCustomMinutes() > 0) {
			customWifiMinutes
					.setText(Integer.toString(settings.getWifiSettings().getCustomMinutes()));
		} else {
			customWifiMinutes.setText("15");
		}

		PowerSaveController psc = new PowerSaveController();
		boolean isSupportWifi = psc.hasWifiFeature();
		LinearLayout panel = (LinearLayout) rootView
				.findViewById(R.id.panel_operation_wifi);
		// Removes the whole Wi-Fi panel from layout when the controller reports no Wi-Fi feature.
		if (!isSupportWifi) {
			panel.setVisibility(LinearLayout.GONE);
		}

		// The power-saving switch wins over the phone-standby state set on customWifiMinutes
		// above, because it runs later.
		if (SaveeApplication.getInstance().getConfig().isPowerSavingEnabled()) {
			wifiWhenScreenOff.setEnabled(true);
			wifiWhenLostNetwork.setEnabled(true);
			wifiWhenAcPower.setEnabled(true);
			wifiWhenCall.setEnabled(true);
			wifiWhenPhoneStandby.setEnabled(true);
			wifiWhenPlaneMode.setEnabled(true);
			customWifiMinutes.setEnabled(true);
		} else {
			wifiWhenScreenOff.setEnabled(false);
			wifiWhenLostNetwork.setEnabled(false);
			wifiWhenAcPower.setEnabled(false);
			wifiWhenCall.setEnabled(false);
			wifiWhenPhoneStandby.setEnabled(false);
			wifiWhenPlaneMode.setEnabled(false);
			customWifiMinutes.setEnabled(false);
		}

		wifiLocationLayout = rootView.findViewById(R.id.layoutWifiLocation);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			wifiLocationLayout.setVisibility(View.VISIBLE);
		} else {
			wifiLocationLayout.setVisibility(View.GONE);
		}
		wifiLocationLayout.setVisibility(View.GONE);
	}

	/**
	 * Binds the Bluetooth rules the same way as Wi-Fi, plus a read-more link that opens the
	 * on-call warning dialog.
	 */
	private void bindBluetoothViews(View rootView) {
		bluetoothWhenScreenOff = (ToggleButton) rootView
				.findViewById(R.id.toggleButtonBluetoothWhenScreenTurnOff);
		bluetoothWhenScreenOff.setOnClickListener(this);
		bluetoothWhenScreenOff.setChecked(settings.getBluetoothSettings().isWhenScreenOff());

		bluetoothWhenCall = (ToggleButton) rootView
				.findViewById(R.id.toggleButtonBluetoothWhenCall);
		bluetoothWhenCall.setOnClickListener(this);
		bluetoothWhenCall.setChecked(settings.getBluetoothSettings().isWhenCall());

		bluetoothWhenLostNetwork = (ToggleButton) rootView
				.findViewById(R.id.toggleButtonBluetoothWhenLostNetwork);
		bluetoothWhenLostNetwork.setOnClickListener(this);
		bluetoothWhenLostNetwork.setChecked(settings.getBluetoothSettings().isWhenLostNetwork());

		bluetoothWhenAcPower = (ToggleButton) rootView
				.findViewById(R.id.toggleButtonBluetoothWhenPowerAc);
		bluetoothWhenAcPower.setOnClickListener(this);
		bluetoothWhenAcPower.setChecked(settings.getBluetoothSettings().isWhenAcPower());

		// The read-more text is clickable and routed through onClick to createCallWarningDialog.
		bluetoothReadMore = (TextView) rootView
				.findViewById(R.id.txtBluetoothWhenOnPhoneReadMore);
		bluetoothReadMore.setOnClickListener(this);

		bluetoothWhenPhoneStandby = (ToggleButton) rootView
				.findViewById(R.id.toggleButtonBluetoothWhenPhoneStandby);
		bluetoothWhenPhoneStandby.setOnClickListener(this);
		bluetoothWhenPhoneStandby.setChecked(settings.getBluetoothSettings().isWhenPhoneStandby());

		customBluetoothMinutes = (EditText) rootView
				.findViewById(R.id.txtCustomTurnOnBluetooth);
		customBluetoothMinutes.setText(Integer.toString(settings.getBluetoothSettings().getCustomMinutes()));
		customBluetoothMinutes.setEnabled(settings.getBluetoothSettings().isWhenPhoneStandby());

		// Same fallback as the other minutes fields: stored 0 or less shows "15".
		if (settings.getBluetoothSettings().getCustomMinutes() > 0) {
			customBluetoothMinutes.setText(Integer
					.toString(settings.getBluetoothSettings().getCustomMinutes()));
		} else {
			customBluetoothMinutes.setText("15");
		}

		PowerSaveController pscBluetooth = new PowerSaveController();
		boolean isSupportBluetooth = pscBluetooth.hasBluetoothFeature();
		LinearLayout panelBluetooth = (LinearLayout) rootView
				.findViewById(R.id.panel_operation_bluetooth);
		if (!isSupportBluetooth) {
			panelBluetooth.setVisibility(LinearLayout.GONE);
		}

		// Disables every Bluetooth control, including the minutes field, while power saving is
		// off.
		if (SaveeApplication.getInstance().getConfig().isPowerSavingEnabled()) {
			bluetoothWhenScreenOff.setEnabled(true);
			bluetoothWhenCall.setEnabled(true);
			bluetoothWhenLostNetwork.setEnabled(true);
			bluetoothWhenAcPower.setEnabled(true);
			bluetoothWhenPhoneStandby.setEnabled(true);
			customBluetoothMinutes.setEnabled(true);
		} else {
			bluetoothWhenScreenOff.setEnabled(false);
			bluetoothWhenCall.setEnabled(false);
			bluetoothWhenLostNetwork.setEnabled(false);
			bluetoothWhenAcPower.setEnabled(false);
			bluetoothWhenPhoneStandby.setEnabled(false);
			customBluetoothMinutes.setEnabled(false);
		}
	}

	/**
	 * The GPS row only opens the system location settings; the panel is hidden when the controller
	 * reports no GPS feature.
	 */
	private void bindGpsViews(View rootView) {
		gpsLayout = (LinearLayout) rootView
				.findViewById(R.id.button_move_to_gps);
		gpsLayout.setOnClickListener(this);

		PowerSaveController pscGps = new PowerSaveController();
		boolean isSupport = pscGps.hasGpsFeature();
		LinearLayout panelGps = (LinearLayout) rootView
				.findViewById(R.id.panel_operation_gps);
		if (!isSupport) {
			panelGps.setVisibility(LinearLayout.GONE);
		}

		if (SaveeApplication.getInstance().getConfig().isPowerSavingEnabled()) {
			gpsLayout.setEnabled(true);
		} else {
			gpsLayout.setEnabled(false);
		}
	}

	/**
	 * NFC support is checked only from Gingerbread on; on older levels the panel is hidden without
	 * asking the controller.
	 */
	private void bindNfcViews(View rootView) {
		final int SDK_INT = Build.VERSION.SDK_INT;

		nfcLayout = (LinearLayout) rootView.findViewById(R.id.button_move_to_nfc);
		nfcLayout.setOnClickListener(this);

		PowerSaveController pscNfc = new PowerSaveController();
		boolean isSupport = false;
		if (SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
			isSupport = false;
		} else {
			isSupport = pscNfc.hasNfcFeature();
		}

		LinearLayout panelNfc = (LinearLayout) rootView.findViewById(R.id.panel_operation_nfc);
		if (!isSupport) {
			panelNfc.setVisibility(LinearLayout.GONE);
		}

		if (SaveeApplication.getInstance().getConfig().isPowerSavingEnabled()) {
			nfcLayout.setEnabled(true);
		} else {
			nfcLayout.setEnabled(false);
		}
	}

	/**
	 * Binds the timed auto-connection rule: the enable toggle, start and end time buttons, and the
	 * days-of-week row.
	 */
	private void bindAutoConnectionViews(View rootView) {
		autoConnectDateLayout = (LinearLayout) rootView
				.findViewById(R.id.button_select_date_auto_connect);
		autoConnectDateLayout.setOnClickListener(this);

		autoConnectionWhenTime = (ToggleButton) rootView
				.findViewById(R.id.toggleAutomaticConnectionWhenTime);
		autoConnectionWhenTime.setOnClickListener(this);
		autoConnectionWhenTime.setChecked(settings.getAutoConnectionSettings().isEnabled());

		// Pads hours and minutes to two digits, so hour 7 and minute 5 show as "07:05".
		DecimalFormat f = new DecimalFormat("00");

		autoConnectStartTimeButton = (Button) rootView
				.findViewById(R.id.btn_auto_connection_startTime);
		autoConnectEndTimeButton = (Button) rootView
				.findViewById(R.id.btn_auto_connection_endTime);

		int startHour = uiConfig.getDefaultProfile().getConnectionSettings().getAutoConnectionSettings().getStartHour();
		int startMinute = uiConfig.getDefaultProfile().getConnectionSettings().getAutoConnectionSettings().getStartMinute();
		int endHour = uiConfig.getDefaultProfile().getConnectionSettings().getAutoConnectionSettings().getEndHour();
		int endMinute = uiConfig.getDefaultProfile().getConnectionSettings().getAutoConnectionSettings().getEndMinute();

		String start = context.getResources().getString(R.string.start_time_text);
		String end = context.getResources().getString(R.string.end_time_text);

		// Button text is the localized start label, a space, then HH:mm; e.g. 9 and 30 give
		// "<start label> 09:30".
		autoConnectStartTimeButton.setText(start + " " + f.format(startHour)
				+ ":" + f.format(startMinute));
		autoConnectEndTimeButton.setText(end + " " + f.format(endHour) + ":"
				+ f.format(endMinute));
		autoConnectStartTimeButton.setOnClickListener(this);
		autoConnectEndTimeButton.setOnClickListener(this);
		selectedDaysLabel = (TextView) rootView.findViewById(R.id.lblSelectedDaysOfWeekForAutoConnection);
		// Uses the stored day list to fill the label; see updateDaysLabel for how indices map to
		// names.
		updateDaysLabel(uiConfig.getDefaultProfile().getConnectionSettings().getAutoConnectionSettings().getDays());

		PowerSaveController psc = new PowerSaveController();
		boolean isSupportWifi = psc.hasWifiFeature();
		boolean isSupportMobileData = psc.hasNetworkFeature();
		LinearLayout panelAutoConnection = (LinearLayout) rootView
				.findViewById(R.id.panel_operation_autoconneciton);

		// The panel is hidden only when neither Wi-Fi nor mobile data is supported, since
		// auto-connection needs at least one of them.
		if (!isSupportWifi && !isSupportMobileData) {
			panelAutoConnection.setVisibility(LinearLayout.GONE);
		}

		// The time buttons and day row follow the rule's own enabled flag, not the power-saving
		// switch; onClick keeps them in step when the toggle changes.
		if (settings.getAutoConnectionSettings().isEnabled()) {
			autoConnectStartTimeButton.setEnabled(true);
			autoConnectEndTimeButton.setEnabled(true);
			autoConnectDateLayout.setEnabled(true);
		} else {
			autoConnectStartTimeButton.setEnabled(false);
			autoConnectEndTimeButton.setEnabled(false);
			autoConnectDateLayout.setEnabled(false);
		}
	}

	/**
	 * Builds "selected text + space + days" on selectedDaysLabel. Day values are 1 to 7 indexing
	 * the array below, where 1 is Sunday and 7 Saturday.
	 */
	private void updateDaysLabel(List<Integer> selectedDaysOfWeek) {
		String daysString = "";

		// The label is reset to the base text first and then read back below, so repeated calls do
		// not stack older day lists.
		selectedDaysLabel.setText(R.string.selected_text);

		// An empty list leaves just the base text and a trailing space.
		if (selectedDaysOfWeek.size() > 0) {
			// Fewer than seven days are listed by abbreviation; exactly seven or more show the
			// single everyday text.
			if (selectedDaysOfWeek.size() < 7) {
				// Index 0 holds a placeholder so that day value n maps to daysLabels[n]; a value
				// outside 0 to 7 would throw ArrayIndexOutOfBoundsException.
				String[] daysLabels = { context.getResources().getString(R.string.empty_string), context.getResources().getString(R.string.abbrev_sunday_text),
						context.getResources().getString(R.string.abbrev_monday_text), context.getResources().getString(R.string.abbrev_tuesday_text),
						context.getResources().getString(R.string.abbrev_wednesday_text), context.getResources().getString(R.string.abbrev_thursday_text),
						context.getResources().getString(R.string.abbrev_friday_text), context.getResources().getString(R.string.abbrev_saturday_text) };

				// Joins names with commas and no trailing comma; e.g. [2, 4] gives the Monday and
				// Wednesday abbreviations separated by ",".
				for (int i = 0; i < selectedDaysOfWeek.size(); i++) {
					daysString += daysLabels[selectedDaysOfWeek.get(i)];
					if (i != selectedDaysOfWeek.size() - 1) {
						daysString += ",";
					}
				}
			} else {
				daysString = context.getResources().getString(R.string.everyday_text);
			}
		}
		String newString = selectedDaysLabel.getText().toString() + " "
				+ daysString;
		selectedDaysLabel.setText(newString);
	}

	/**
	 * Binds the low-battery toggle and paints the threshold buttons to show the stored threshold.
	 */
	private void bindLowBatteryViews(View rootView) {
		disableConnectWhenLowBattery = (ToggleButton) rootView
				.findViewById(R.id.toggleDisableConnectWhenLowBattery);
		disableConnectWhenLowBattery.setOnClickListener(this);
		disableConnectWhenLowBattery.setChecked(settings.getLowBatterySettings().isEnabled());

		lowBattery5PercentButton = (Button) rootView
				.findViewById(R.id.button_low_battery_5_percent);
		lowBattery5PercentButton.setOnClickListener(this);

		lowBattery10PercentButton = (Button) rootView
				.findViewById(R.id.button_low_battery_10_percent);
		lowBattery10PercentButton.setOnClickListener(this);

		lowBattery15PercentButton = (Button) rootView
				.findViewById(R.id.button_low_battery_15_percent);
		lowBattery15PercentButton.setOnClickListener(this);

		lowBattery20PercentButton = (Button) rootView
				.findViewById(R.id.button_low_battery_20_percent);
		lowBattery20PercentButton.setOnClickListener(this);

		settings.getAutoConnectionSettings().isEnabled();
		// The stored threshold picks which segment looks selected; only 5, 10, 15 and 20 match a
		// button.
		int triggeredPercentage = uiConfig.getDefaultProfile().getConnectionSettings().getLowBatterySettings()
				.getThreshold();

		// The end buttons have rounded-corner drawables with a separate _fix variant below
		// Honeycomb, and they always get either the selected or the unselected look.
		if (triggeredPercentage == 5) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				lowBattery5PercentButton
						.setBackgroundResource(R.drawable.selected_low_battery_left_conner);
			} else {
				lowBattery5PercentButton
						.setBackgroundResource(R.drawable.selected_low_battery_left_conner_fix);
			}
		} else {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				lowBattery5PercentButton
						.setBackgroundResource(R.drawable.unselect_low_battery_left_conner);
			} else {
				lowBattery5PercentButton
						.setBackgroundResource(R.drawable.unselect_low_battery_left_conner_fix);
			}
		}

		// The middle buttons only get the selected drawable when they match; otherwise their
		// backgrounds are not touched here.
		if (triggeredPercentage == 10) {
			lowBattery10PercentButton
					.setBackgroundResource(R.drawable.selected_low_battery);
		}

		if (triggeredPercentage == 15) {
			lowBattery15PercentButton
					.setBackgroundResource(R.drawable.selected_low_battery);
		}

		if (triggeredPercentage == 20) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				lowBattery20PercentButton
						.setBackgroundResource(R.drawable.selected_low_battery_right_conner);
			} else {
				lowBattery20PercentButton
						.setBackgroundResource(R.drawable.selected_low_battery_right_conner_fix);
			}
		} else {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				lowBattery20PercentButton
						.setBackgroundResource(R.drawable.unselect_low_battery_right_conner);
			} else {
				lowBattery20PercentButton
						.setBackgroundResource(R.drawable.unselect_low_battery_right_conner_fix);
			}
		}

		// Only the enable toggle follows the power-saving switch; the four threshold buttons stay
		// clickable either way.
		if (SaveeApplication.getInstance().getConfig().isPowerSavingEnabled()) {
			disableConnectWhenLowBattery.setEnabled(true);
		} else {
			disableConnectWhenLowBattery.setEnabled(false);
		}
	}

	/**
	 * Created when the fragment is constructed, so it already exists when onCreateView passes it
	 * to addLayoutListener.
	 */
	private KeyboardListener layoutListener = new KeyboardDismissHandler(this);

	/** Registers a global layout listener on the activity's content view. */
	public void addLayoutListener(KeyboardListener listener) {
		// Requires context to be a HomeActivity, or the cast throws; it takes the first child of
		// the activity's content frame as the observed root.
		final View rootView = ((ViewGroup) (((HomeActivity) context)
				.findViewById(android.R.id.content))).getChildAt(0);
		OnGlobalLayoutListener mLayoutListener = new KeyboardVisibilityDetector(
				this, rootView, listener);
		// Each call adds another global layout listener to that root, so each onCreateView run
		// registers one more.
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(
				mLayoutListener);
	}

	@Override
	public void onPause() {
		// Stops location updates while the fragment is not visible; onResume or the toggle starts
		// a fresh client again.
		if (locationClient != null) {
			locationClient.disconnect();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Runs after onCreateView, so this visibility replaces the one set from hasNetworkFeature
		// there.
		LinearLayout panelMobileData = (LinearLayout) scrollView
				.findViewById(R.id.panel_operation_mobiledata);
		// From Lollipop on, the mobile data panel shows only on rooted devices; on earlier levels
		// it always shows.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			if (DeviceUtils.isDeviceRooted()) {
				panelMobileData.setVisibility(View.VISIBLE);
			} else {
				panelMobileData.setVisibility(View.GONE);
			}
		} else {
			panelMobileData.setVisibility(View.VISIBLE);
		}

		// Tracking restarts on every resume while the location rule is on and the device is at
		// least Honeycomb.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
				&& settings.getWifiSettings().isOnLocation()) {
			startLocationTracking();
		}

		// Posted to the scroll view's message queue, so it runs after pending layout work rather
		// than immediately.
		scrollView.post(new ScrollToTopRunnable(this));

		if (uiConfig.getSelectedIndex() != 2) {
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 3 matches the startActivityForResult call for the days row in onClick;
		// cancelled or empty results change nothing.
		if (requestCode == 3 && resultCode == Activity.RESULT_OK
				&& data != null) {
			// result from SelectingDaysOfWeekActivity
			ArrayList<Integer> selectedDaysOfWeek = data
					.getIntegerArrayListExtra("selectedDaysOfWeek");
			// The label and the stored days are both updated from the same returned list, then the
			// profile is marked changed.
			updateDaysLabel(selectedDaysOfWeek);
			uiConfig.getDefaultProfile().getConnectionSettings().getAutoConnectionSettings()
					.setDays(selectedDaysOfWeek);
			app.changeProfileMode(true);
		}
	}

	@Override
	public void onClick(View v) {
		boolean isChecked = false;
		new ConnectivityToggler();

		// The stored start and end times seed the time pickers in the two time-button cases.
		int currentHour = uiConfig.getDefaultProfile().getConnectionSettings().getAutoConnectionSettings().getStartHour();
		int currentMinute = uiConfig.getDefaultProfile().getConnectionSettings().getAutoConnectionSettings().getStartMinute();
		int currentEndHour = uiConfig.getDefaultProfile().getConnectionSettings().getAutoConnectionSettings().getEndHour();
		int currentEndMinute = uiConfig.getDefaultProfile().getConnectionSettings().getAutoConnectionSettings().getEndMinute();

		SaveeAlarmScheduler s = new SaveeAlarmScheduler();

		TimePickerDialog timePicker;
		Intent intent;
		// Requires the hosting context to be a HomeActivity; it is used for the menu toggle and
		// for transition animations.
		HomeActivity activityRef = (HomeActivity) context;
		switch (v.getId()) {
			case R.id.imgBtnMenu:
				activityRef.toggle();
				break;
			case R.id.toggleButtonWifiWhenScreen:
				isChecked = ((ToggleButton) v).isChecked();
				settings.getWifiSettings().setWhenScreenOff(isChecked);
				app.changeProfileMode(true);
				break;
			case R.id.toggleButtonWifiWhenLostNetWork:
				isChecked = ((ToggleButton) v).isChecked();
				settings.getWifiSettings().setWhenLostNetwork(isChecked);
				app.changeProfileMode(true);
				break;
			case R.id.toggleButtonWifiWhenACPower:
				isChecked = ((ToggleButton) v).isChecked();
				settings.getWifiSettings().setWhenAcPower(isChecked);
				app.changeProfileMode(true);
				break;
			case R.id.toggleButtonWifiOnLocation:
				isChecked = ((ToggleButton) v).isChecked();
				settings.getWifiSettings().setOnLocation(isChecked);
				app.changeProfileMode(true);

				// Turning the location rule on both schedules the 15-minute alarm and starts
				// tracking at once; turning it off only cancels the alarm, and the client stays
				// until onPause.
				if (isChecked) {
					s.scheduleAlarm1008Every15Minutes();
					startLocationTracking();
				} else {
					s.cancelAlarm1008();
				}
				break;
			case R.id.toggleButtonWifiWhenCall:
				isChecked = ((ToggleButton) v).isChecked();
				settings.getWifiSettings().setWhenCall(isChecked);
				app.changeProfileMode(true);
				break;
			case R.id.toggleButtonWifiWhenPlaneMode:
				isChecked = ((ToggleButton) v).isChecked();
				settings.getWifiSettings().setWhenPlaneMode(isChecked);
				app.changeProfileMode(true);
				SaveeAlarmScheduler sa = new SaveeAlarmScheduler();
				// The checked state is read from the field, which is the same view as v, so the
				// alarm is cancelled only when the rule was just turned off.
				if (!wifiWhenPlaneMode.isChecked()) {
					sa.cancelAlarm116();
				}
				break;
			case R.id.toggleButtonWifiWhenPhoneStandby:
				isChecked = ((ToggleButton) v).isChecked();
				settings.getWifiSettings().setWhenPhoneStandby(isChecked);
				// Keeps the minutes field editable only while the standby rule is on.
				customWifiMinutes.setEnabled(wifiWhenPhoneStandby.isChecked());
				app.changeProfileMode(true);
				break;
			case R.id.toggleButtonBluetoothWhenScreenTurnOff:
				isChecked = ((ToggleButton) v).isChecked();
				settings.getBluetoothSettings().setWhenScreenOff(isChecked);
				app.changeProfileMode(true);
				break;
			case R.id.toggleButtonBluetoothWhenLostNetwork:
				isChecked = ((ToggleButton) v).isChecked();
				settings.getBluetoothSettings().setWhenLostNetwork(isChecked);
				app.changeProfileMode(true);
				// The 30-second alarm is scheduled only when the rule is turned on and the info
				// reports the service as running; turning it off schedules nothing.
				if (isChecked && SaveeApplication.getInstance().getInfo().isRunning()) {
					s.scheduleAlarm113After30Seconds();
				}
				break;
			case R.id.toggleButtonBluetoothWhenPowerAc:
				isChecked = ((ToggleButton) v).isChecked();
				settings.getBluetoothSettings().setWhenAcPower(isChecked);
				app.changeProfileMode(true);
				break;
			case R.id.txtBluetoothWhenOnPhoneReadMore:
				// A new dialog is built on every click, then shown.
				createCallWarningDialog();
				if (callWarningDialog != null) {
					callWarningDialog.show();
				}
				break;
			case R.id.toggleButtonBluetoothWhenCall:
				isChecked = ((ToggleButton) v).isChecked();
				settings.getBluetoothSettings().setWhenCall(isChecked);
				app.changeProfileMode(true);
				break;
			case R.id.toggleButtonBluetoothWhenPhoneStandby:
				isChecked = ((ToggleButton) v).isChecked();
				settings.getBluetoothSettings().setWhenPhoneStandby(isChecked);
				customBluetoothMinutes.setEnabled(bluetoothWhenPhoneStandby
						.isChecked());
				app.changeProfileMode(true);
				break;
			case R.id.toggleButtonMobileDataWhenScreenTurnOff:
				isChecked = ((ToggleButton) v).isChecked();
				settings.getMobileDataSettings().setWhenScreenOff(isChecked);
				app.changeProfileMode(true);
				break;
			case R.id.toggleButtonMobileDataWhenACPower:
				isChecked = ((ToggleButton) v).isChecked();
				settings.getMobileDataSettings().setWhenAcPower(isChecked);
				app.changeProfileMode(true);
				break;
			case R.id.toggleButtonMobileDataWhenPhoneStandby:
				isChecked = ((ToggleButton) v).isChecked();
				settings.getMobileDataSettings().setWhenPhoneStandby(isChecked);
				customMobileDataMinutes.setEnabled(mobileDataWhenPhoneStandby
						.isChecked());
				app.changeProfileMode(true);
				break;
			case R.id.button_move_to_gps:
				startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
				activityRef.overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
				break;
			case R.id.button_move_to_nfc:
				// Jelly Bean added a dedicated NFC settings screen; older levels open the general
				// wireless settings instead.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					startActivity(new Intent(Settings.ACTION_NFC_SETTINGS));
				} else {
					startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
				}
				activityRef.overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
				break;
			case R.id.toggleAutomaticConnectionWhenTime:
				isChecked = ((ToggleButton) v).isChecked();
				settings.getAutoConnectionSettings().setEnabled(isChecked);
				app.changeProfileMode(true);
				// Enabling schedules both the in and out alarms and unlocks the time and day
				// controls; disabling cancels both and locks them.
				if (isChecked) {
					s.scheduleAlarmInAutoConnection();
					s.scheduleAlarmOutAutoConnection();

					autoConnectStartTimeButton.setEnabled(true);
					autoConnectEndTimeButton.setEnabled(true);
					autoConnectDateLayout.setEnabled(true);
				} else {
					// The active flag is cleared and saved only if it was set, so a disable with
					// no active window writes no info.
					if (app.getInfo().isAutoConnectionActive()) {
						app.getInfo().setAutoConnectionActive(false);
						app.saveInfo();
					}
					s.cancelAlarmInAutoConnection();
					s.cancelAlarmOutAutoConnection();

					autoConnectStartTimeButton.setEnabled(false);
					autoConnectEndTimeButton.setEnabled(false);
					autoConnectDateLayout.setEnabled(false);
				}
				break;
			case R.id.btn_auto_connection_startTime:
				timePicker = new TimePickerDialog(context, this, currentHour,
						currentMinute, DateFormat.is24HourFormat(context));
				// Exactly one flag is set so onTimeSet knows which end of the window the picked
				// time belongs to.
				selectingStartTime = true;
				selectingEndTime = false;
				timePicker.show();
				break;
			case R.id.btn_auto_connection_endTime:
				timePicker = new TimePickerDialog(context, this,
						currentEndHour, currentEndMinute,
						DateFormat.is24HourFormat(context));
				selectingEndTime = true;
				selectingStartTime = false;
				timePicker.show();
				break;
			case R.id.button_select_date_auto_connect:
				intent = new Intent(context, SelectingDaysOfWeekActivity.class);
				// Precondition: getDays returns an ArrayList, or this cast throws.
				intent.putIntegerArrayListExtra(
						"selectedDaysOfWeek",
						(ArrayList<Integer>) uiConfig.getDefaultProfile().getConnectionSettings().getAutoConnectionSettings()
								.getDays());
				// The result comes back through onActivityResult with this same request code, 3.
				startActivityForResult(intent, 3);
				activityRef.overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
				break;
			case R.id.toggleDisableConnectWhenLowBattery:
				isChecked = ((ToggleButton) v).isChecked();
				settings.getLowBatterySettings().setEnabled(isChecked);
				app.changeProfileMode(true);
				break;
			case R.id.button_low_battery_5_percent:
				// Each threshold case stores its value, repaints all four buttons so only the
				// chosen one looks selected, and marks the profile changed.
				settings.getLowBatterySettings().setThreshold(5);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					lowBattery5PercentButton
							.setBackgroundResource(R.drawable.selected_low_battery_left_conner);
				} else {
					lowBattery5PercentButton
							.setBackgroundResource(R.drawable.selected_low_battery_left_conner_fix);
				}
				lowBattery10PercentButton
						.setBackgroundResource(R.drawable.unselect_low_battery);
				lowBattery15PercentButton
						.setBackgroundResource(R.drawable.unselect_low_battery);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					lowBattery20PercentButton
							.setBackgroundResource(R.drawable.unselect_low_battery_right_conner);
				} else {
					lowBattery20PercentButton
							.setBackgroundResource(R.drawable.unselect_low_battery_right_conner_fix);
				}

				app.changeProfileMode(true);

				// The rules-active flag is cleared first and set back, saved and followed by
				// launchDummyActivity only when the device is eligible; when it is not eligible,
				// the cleared flag is not saved here.
				SaveeApplication.getInstance().getInfo().setRulesActive(false);
				if (DeviceUtils.isEligibleForOptimization()) {
					SaveeApplication.getInstance().getInfo()
							.setRulesActive(true);
					SaveeApplication.getInstance().saveInfo();
					DeviceUtils.launchDummyActivity(context);
				}
				break;
			case R.id.button_low_battery_10_percent:
				// Same steps as the 5 percent case with 10 as the threshold and the second button
				// selected.
				settings.getLowBatterySettings().setThreshold(10);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					lowBattery5PercentButton
							.setBackgroundResource(R.drawable.unselect_low_battery_left_conner);
				} else {
					lowBattery5PercentButton
							.setBackgroundResource(R.drawable.unselect_low_battery_left_conner_fix);
				}
				lowBattery10PercentButton
						.setBackgroundResource(R.drawable.selected_low_battery);
				lowBattery15PercentButton
						.setBackgroundResource(R.drawable.unselect_low_battery);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					lowBattery20PercentButton
							.setBackgroundResource(R.drawable.unselect_low_battery_right_conner);
				} else {
					lowBattery20PercentButton
							.setBackgroundResource(R.drawable.unselect_low_battery_right_conner_fix);
				}

				app.changeProfileMode(true);

				SaveeApplication.getInstance().getInfo().setRulesActive(false);
				if (DeviceUtils.isEligibleForOptimization()) {
					SaveeApplication.getInstance().getInfo()
							.setRulesActive(true);
					SaveeApplication.getInstance().saveInfo();
					DeviceUtils.launchDummyActivity(context);
				}
				break;
			case R.id.button_low_battery_15_percent:
				// Same steps as the 5 percent case with 15 as the threshold and the third button
				// selected.
				settings.getLowBatterySettings().setThreshold(15);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					lowBattery5PercentButton
							.setBackgroundResource(R.drawable.unselect_low_battery_left_conner);
				} else {
					lowBattery5PercentButton
							.setBackgroundResource(R.drawable.unselect_low_battery_left_conner_fix);
				}
				lowBattery10PercentButton
						.setBackgroundResource(R.drawable.unselect_low_battery);
				lowBattery15PercentButton
						.setBackgroundResource(R.drawable.selected_low_battery);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					lowBattery20PercentButton
							.setBackgroundResource(R.drawable.unselect_low_battery_right_conner);
				} else {
					lowBattery20PercentButton
							.setBackgroundResource(R.drawable.unselect_low_battery_right_conner_fix);
				}

				app.changeProfileMode(true);

				SaveeApplication.getInstance().getInfo().setRulesActive(false);

				if (DeviceUtils.isEligibleForOptimization()) {
					SaveeApplication.getInstance().getInfo()
							.setRulesActive(true);
					SaveeApplication.getInstance().saveInfo();
					DeviceUtils.launchDummyActivity(context);
				}
				break;
			case R.id.button_low_battery_20_percent:
				// Same steps as the 5 percent case with 20 as the threshold and the right-corner
				// button selected.
				settings.getLowBatterySettings().setThreshold(20);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					lowBattery5PercentButton
							.setBackgroundResource(R.drawable.unselect_low_battery_left_conner);
				} else {
					lowBattery5PercentButton
							.setBackgroundResource(R.drawable.unselect_low_battery_left_conner_fix);
				}
				lowBattery10PercentButton
						.setBackgroundResource(R.drawable.unselect_low_battery);
				lowBattery15PercentButton
						.setBackgroundResource(R.drawable.unselect_low_battery);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					lowBattery20PercentButton
							.setBackgroundResource(R.drawable.selected_low_battery_right_conner);
				} else {
					lowBattery20PercentButton
							.setBackgroundResource(R.drawable.selected_low_battery_right_conner_fix);
				}

				app.changeProfileMode(true);

				SaveeApplication.getInstance().getInfo().setRulesActive(false);

				if (DeviceUtils.isEligibleForOptimization()) {
					SaveeApplication.getInstance().getInfo()
							.setRulesActive(true);
					SaveeApplication.getInstance().saveInfo();
					DeviceUtils.launchDummyActivity(context);
				}
				break;
		}
	}

	/**
	 * Builds the on-call Bluetooth warning with an info icon and a single OK button whose listener
	 * is given this fragment.
	 */
	void createCallWarningDialog() {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
		dialogBuilder.setIcon(android.R.drawable.ic_dialog_info);
		dialogBuilder.setTitle(R.string.auto_turn_off_bluetooth_when_on_call_title);
		dialogBuilder.setMessage(SaveeApplication
				.getInstance()
				.getResources()
				.getString(
						R.string.auto_turn_off_bluetooth_when_on_call_warning));
		dialogBuilder.setPositiveButton("OK", new DismissDialogListener(this));
		callWarningDialog = dialogBuilder.create();
	}

	// Auto Connection
	private boolean selectingStartTime = false;
	private boolean selectingEndTime = false;

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		DecimalFormat f = new DecimalFormat("00");
		int endHour = uiConfig.getDefaultProfile().getConnectionSettings().getAutoConnectionSettings().getEndHour();
		int endMinute = uiConfig.getDefaultProfile().getConnectionSettings().getAutoConnectionSettings().getEndMinute();
		int currentHour = uiConfig.getDefaultProfile().getConnectionSettings().getAutoConnectionSettings().getStartHour();
		int currentMinute = uiConfig.getDefaultProfile().getConnectionSettings().getAutoConnectionSettings().getStartMinute();
		boolean validTime = true;
		// When neither flag is set, the pick is ignored.
		if (selectingStartTime) {
			if (hourOfDay == endHour && minute == endMinute) {
				validTime = false;
			}
			// On success the time is stored, the profile marked changed, the button text redrawn
			// as HH:mm, and the alarms rebuilt.
			if (validTime) {
				uiConfig.getDefaultProfile().getConnectionSettings().getAutoConnectionSettings().setStartHour(hourOfDay);
				uiConfig.getDefaultProfile().getConnectionSettings().getAutoConnectionSettings().setStartMinute(minute);
				app.changeProfileMode(true);
				autoConnectStartTimeButton.setText(context.getResources()
						.getString(R.string.start_time_text)
						+ " "
						+ f.format(hourOfDay) + ":" + f.format(minute));
				updateScheduler();
			} else {
				Toast.makeText(context,
						"Start Time and End Time must be difference",
						Toast.LENGTH_SHORT).show();
			}
		} else if (selectingEndTime) {
			if (hourOfDay == currentHour && minute == currentMinute) {
				validTime = false;
			}
			if (validTime) {
				uiConfig.getDefaultProfile().getConnectionSettings().getAutoConnectionSettings()
						.setEndHour(hourOfDay);
				uiConfig.getDefaultProfile().getConnectionSettings().getAutoConnectionSettings()
						.setEndMinute(minute);
				app.changeProfileMode(true);
				autoConnectEndTimeButton.setText(context.getResources()
						.getString(R.string.end_time_text)
						+ " "
						+ f.format(hourOfDay) + ":" + f.format(minute));
				updateScheduler();
			} else {
				Toast.makeText(context,
						"Start Time and End Time must be difference",
						Toast.LENGTH_SHORT).show();
			}
		}
		// Both flags are cleared after any outcome, so a later pick needs a fresh button click.
		selectingStartTime = false;
		selectingEndTime = false;
	}

	/**
	 * Cancels and then reschedules both auto-connection alarms, so they are placed from the
	 * current stored times and days.
	 */
	private void updateScheduler() {
		log.debug("[AutoConnection][NetworkFragment] Begin - Update Auto Connection Scheduler");
		SaveeAlarmScheduler s = new SaveeAlarmScheduler();
		s.cancelAlarmInAutoConnection();
		s.cancelAlarmOutAutoConnection();
		s.scheduleAlarmInAutoConnection();
		s.scheduleAlarmOutAutoConnection();
		log.debug("[AutoConnection][NetworkFragment] End - Update Auto Connection Scheduler");
	}

	/**
	 * Shared between isWifiAtLocation, which sets it, and openWifiSelection, which reads its
	 * coordinates right after.
	 */
	private Location lastLocation;

	/** wifi on location **/
	private View wifiLocationLayout;
	private ToggleButton wifiOnLocation;

	/**
	 * Returns true only when the toggle is on, Wi-Fi is connected, a last location exists and the
	 * selection screen is not already on top. In that case lastLocation is non-null. Precondition:
	 * locationClient is set. No saved networks returns true. Otherwise the result is true only
	 * when no saved network is within range of the last location.
	 */
	private boolean isWifiAtLocation() {
		// Stops the selection screen from being opened again while it is already in front.
		if (SelectingWifiNetworkForLocationActivity.isTopActivity(context)) {
			return false;
		}

		if (!wifiOnLocation.isChecked()) {
			return false;
		}

		final ConnectivityManager mCM = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// Queries the Wi-Fi network specifically, so mobile data being active does not count.
		NetworkInfo activeNetInfo = mCM.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		if (activeNetInfo == null) {
			return false;
		}

		if (ConnectivityManager.TYPE_WIFI != activeNetInfo.getType()) {
			return false;
		}

		if (NetworkInfo.DetailedState.CONNECTED != activeNetInfo
				.getDetailedState()) {
			return false;
		}

		// Stored in the field so that openWifiSelection can read the same fix once this returns
		// true.
		lastLocation = locationClient.getLastLocation();
		if (lastLocation == null) {
			return false;
		}
		List<WifiNetwork> wifiNetworks = uiConfig.getWifiNetworks();
		if (wifiNetworks.size() == 0) {
			return true;
		}
		// Any saved network within range of the fix ends the check with false; the range test
		// belongs to the location service.
		for (WifiNetwork network : wifiNetworks) {
			boolean isWithinRange = SaveeLocationService.isWithinRange(
					lastLocation, network);
			if (isWithinRange) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Opens the Wi-Fi selection screen with the last fix's latitude and longitude as double
	 * extras, only when isWifiAtLocation approves.
	 */
	private void openWifiSelection() {
		if (isWifiAtLocation()) {
			Intent displayWifi = new Intent(context, SelectingWifiNetworkForLocationActivity.class);
			displayWifi.putExtra("extraLatitude",
					lastLocation.getLatitude());
			displayWifi.putExtra("extraLongitude",
					lastLocation.getLongitude());
			displayWifi.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(displayWifi);
		}
	}

	/** wifi on location **/
	/** Location Service **/
	private LocationClient locationClient;

	private LocationRequest locationRequest;

	private void startLocationTracking() {
		log.debug("startTracking");
		// Tracking starts only when Play services reports SUCCESS; any other result is logged and
		// nothing else happens.
		int resp = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
		if (resp == ConnectionResult.SUCCESS) {
			// A client of an earlier start is let go before its place is taken.
			if (locationClient != null) {
				locationClient.disconnect();
			}
			// The fragment is passed as both the connection and the failure callback, so
			// onConnected, onDisconnected and onConnectionFailed below receive the events.
			this.locationClient = new LocationClient(context, this, this);
			if (!locationClient.isConnected() || !locationClient.isConnecting()) {
				locationClient.connect();
			}
		} else {
			log.debug("unable to connect to google play services.");
		}
	}

	/** Location Service **/

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		// A failed connection is only logged; no retry or user message is made.
		log.debug("onConnectionFailed");
	}

	@Override
	public void onConnected(Bundle bundle) {
		log.debug("onConnected");
		this.locationRequest = LocationRequest.create();
		// Intervals are in milliseconds: updates about every 5 s, never faster than every 1 s, at
		// high accuracy.
		this.locationRequest.setInterval(5000);
		this.locationRequest.setFastestInterval(1000);
		this.locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
		// With no cached fix nothing is opened; isWifiAtLocation reads the fix again itself.
		lastLocation = locationClient.getLastLocation();
		if (lastLocation != null) {
			log.debug("current Location");
			log.debug("latitude = " + lastLocation.getLatitude()
					+ ", longitude = " + lastLocation.getLongitude()
					+ ", accuracy = " + lastLocation.getAccuracy());
			openWifiSelection();
		}
	}

	@Override
	public void onDisconnected() {
		log.debug("onDisconnected");
	}
}
