/*
 * Shows the current state of the device toggles (Wi-Fi, Bluetooth, mobile data, GPS, ringer,
 * auto-rotate, auto-brightness), the app's power-saving flag and its default profile on the main
 * home-screen widget. Each button gets a broadcast to WidgetBroadcastReceiver. Each static bind
 * method changes the RemoteViews it is given and returns that same object, so callers can chain
 * them on one layout; none of them pushes anything to the widget itself. onUpdate and
 * startWidgetUpdateService hand the full redraw to UpdateMainWidgetService with every widget id of
 * this provider. refreshMobileDataWidget and partiallyUpdateWidgets push one control without
 * rebuilding the rest.
 */
package com.meldatra.battery.saver.ui.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.LocationManager;
import android.media.AudioManager;
import android.os.Build;
import android.provider.Settings;
import android.widget.RemoteViews;

import com.meldatra.battery.saver.R;
import com.meldatra.battery.saver.SaveeApplication;
import com.meldatra.battery.saver.broadcastreceiver.app.WidgetBroadcastReceiver;
import com.meldatra.battery.saver.service.stopself.UpdateMainWidgetService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.BrightnessSettings;
import unnamed.ConnectivityToggler;

public class MainWidgetProvider extends SaveeWidgetProvider {

	/**
	 * Static rather than the inherited instance logger, because the static bind methods have no
	 * instance to log through; it is created once, when the class loads.
	 */
	protected static Logger mainLogger = null;
	static {
		mainLogger = LoggerFactory.getLogger(MainWidgetProvider.class);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);

		mainLogger.debug(this.getClass().getSimpleName() + " onUpdate");

		// The ids passed in are not forwarded; the service is started for every widget of this
		// provider, so one update redraws all of them.
		startWidgetUpdateService();
	}

	/**
	 * Takes its context from the application singleton instead of a parameter, so it can be called
	 * from any part of the app, but SaveeApplication.getInstance() must already be set.
	 */
	public static void startWidgetUpdateService() {

		SaveeApplication application = SaveeApplication.getInstance();
		// Runs on the calling thread before the service is started, so the profile mode is changed
		// first and the widgets are drawn afterwards.
		application.changeProfileMode(application.getConfig().isDirty());

		// Get all ids
		ComponentName thisWidget = new ComponentName(application,
				MainWidgetProvider.class);
		AppWidgetManager appWidgetManager = AppWidgetManager
				.getInstance(application);
		// Holds every placed instance of this widget; it can be empty, and the service is still
		// started with the empty array.
		int[] allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);

		// Build the intent to call the service
		Intent intent = new Intent(application, UpdateMainWidgetService.class);
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, allWidgetIds);

		// Update the widgets via the service
		application.startService(intent);
	}

	/**
	 * On uses the light grey #E6E6E6 label colour and off uses the app's color_text; the other
	 * toggle binders below use the same pair.
	 */
	public static RemoteViews bindWifiView(Context context,
			RemoteViews updateViews) {
		ConnectivityToggler toggler = new ConnectivityToggler();
		if (toggler.isWifiEnabled()) {
			updateViews.setImageViewResource(R.id.widget_ic_wifi,
					R.drawable.widget_ic_wifi_on);
			updateViews.setInt(R.id.widget_txt_wifi, "setTextColor",
					Color.parseColor("#E6E6E6"));
		} else {
			updateViews.setImageViewResource(R.id.widget_ic_wifi,
					R.drawable.widget_ic_wifi_off);
			updateViews.setInt(R.id.widget_txt_wifi, "setTextColor",
					context.getResources().getColor(R.color.color_text));
		}

		Intent wfIntent = new Intent(context, WidgetBroadcastReceiver.class);
		wfIntent.setAction("ActionReceiverWifi");
		// Every button uses request code 0, but PendingIntents are told apart by their action, so
		// each action string gets its own broadcast; FLAG_UPDATE_CURRENT reuses an existing one
		// and replaces its extras.
		PendingIntent wfPendingIntent = PendingIntent.getBroadcast(context, 0,
				wfIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		updateViews.setOnClickPendingIntent(R.id.btn_wifi, wfPendingIntent);

		return updateViews;
	}

	/**
	 * Same pattern as bindWifiView, reading ConnectivityToggler.isBluetoothEnabled() and sending
	 * ActionReceiverBluetooth on tap.
	 */
	public static RemoteViews bindBluetoothView(Context context,
			RemoteViews updateViews) {

		ConnectivityToggler toggler = new ConnectivityToggler();
		if (toggler.isBluetoothEnabled()) {
			updateViews.setImageViewResource(R.id.widget_ic_bluetooth,
					R.drawable.widget_ic_bluetooth_on);
			updateViews.setInt(R.id.widget_txt_bluetooth, "setTextColor",
					Color.parseColor("#E6E6E6"));
		} else {
			updateViews.setImageViewResource(R.id.widget_ic_bluetooth,
					R.drawable.widget_ic_bluetooth_off);
			updateViews.setInt(R.id.widget_txt_bluetooth, "setTextColor",
					context.getResources().getColor(R.color.color_text));
		}

		Intent btIntent = new Intent(context, WidgetBroadcastReceiver.class);
		btIntent.setAction("ActionReceiverBluetooth");
		PendingIntent btPendingIntent = PendingIntent.getBroadcast(context, 0,
				btIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		updateViews.setOnClickPendingIntent(R.id.btn_bluetooth, btPendingIntent);

		return updateViews;
	}

	/**
	 * Same pattern as bindWifiView, reading ConnectivityToggler.isMobileDataEnabled();
	 * refreshMobileDataWidget repeats this state logic for a partial update.
	 */
	public static RemoteViews bindMobileDataView(Context context,
			RemoteViews updateViews) {
		ConnectivityToggler toggler = new ConnectivityToggler();
		if (toggler.isMobileDataEnabled()) {
			updateViews.setImageViewResource(R.id.widget_ic_mobile_data,
					R.drawable.widget_ic_mobiledata_on);
			updateViews.setInt(R.id.widget_txt_mobile_data, "setTextColor",
					Color.parseColor("#E6E6E6"));
		} else {
			updateViews.setImageViewResource(R.id.widget_ic_mobile_data,
					R.drawable.widget_ic_mobiledata_off);
			updateViews.setInt(R.id.widget_txt_mobile_data, "setTextColor",
					context.getResources().getColor(R.color.color_text));
		}

		Intent dtIntent = new Intent(context, WidgetBroadcastReceiver.class);
		dtIntent.setAction("ActionReceiverData");
		PendingIntent dtPendingIntent = PendingIntent.getBroadcast(context, 0,
				dtIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		updateViews.setOnClickPendingIntent(R.id.btn_mobiledata, dtPendingIntent);

		return updateViews;
	}

	public static RemoteViews bindGpsView(Context context,
			RemoteViews updateViews) {
		LocationManager service = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		// Only the GPS provider is checked, so location by network alone still shows the off icon.
		if (service.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			updateViews.setImageViewResource(R.id.widget_ic_gps,
					R.drawable.widget_ic_location_on);
			updateViews.setInt(R.id.widget_txt_gps, "setTextColor",
					Color.parseColor("#E6E6E6"));
		} else {
			updateViews.setImageViewResource(R.id.widget_ic_gps,
					R.drawable.widget_ic_location_off);
			updateViews.setInt(R.id.widget_txt_gps, "setTextColor",
					context.getResources().getColor(R.color.color_text));
		}

		Intent gpsIntent = new Intent(context, WidgetBroadcastReceiver.class);
		gpsIntent.setAction("ActionReceiverGPS");
		PendingIntent gpsPendingIntent = PendingIntent.getBroadcast(context, 0,
				gpsIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		updateViews.setOnClickPendingIntent(R.id.btn_gps, gpsPendingIntent);

		return updateViews;
	}

	public static RemoteViews bindSoundView(Context context,
			RemoteViews updateViews) {
		AudioManager audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		// Silent shows the off icon, while vibrate and normal both count as on. Any other value
		// leaves the icon and label colour unchanged, and the tap intent below is still set.
		switch (audioManager.getRingerMode()) {
		case AudioManager.RINGER_MODE_SILENT:
			updateViews.setImageViewResource(R.id.widget_ic_sound,
					R.drawable.widget_ic_volume_off);
			updateViews.setInt(R.id.widget_txt_sound, "setTextColor",
					context.getResources().getColor(R.color.color_text));
			break;
		case AudioManager.RINGER_MODE_VIBRATE:
			updateViews.setImageViewResource(R.id.widget_ic_sound,
					R.drawable.widget_ic_volume_on);
			updateViews.setInt(R.id.widget_txt_sound, "setTextColor",
					Color.parseColor("#E6E6E6"));
			break;
		case AudioManager.RINGER_MODE_NORMAL:
			updateViews.setImageViewResource(R.id.widget_ic_sound,
					R.drawable.widget_ic_volume_on);
			updateViews.setInt(R.id.widget_txt_sound, "setTextColor",
					Color.parseColor("#E6E6E6"));
			break;
		}

		Intent soundIntent = new Intent(context, WidgetBroadcastReceiver.class);
		soundIntent.setAction("ActionReceiverSound");
		PendingIntent sdPendingIntent = PendingIntent.getBroadcast(context, 0,
				soundIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		updateViews.setOnClickPendingIntent(R.id.btn_sound, sdPendingIntent);

		return updateViews;
	}

	public static RemoteViews bindAutoRotateView(Context context,
			RemoteViews updateViews) {

		// If ACCELEROMETER_ROTATION is missing, getInt throws before anything is set, so this
		// RemoteViews gets neither an icon nor a tap intent for the button and the error is only
		// logged.
		try {
			// 0 means auto-rotate is off; any other stored value is treated as on.
			if (Settings.System.getInt(context.getContentResolver(),
					Settings.System.ACCELEROMETER_ROTATION) == 0) {
				updateViews.setImageViewResource(R.id.widget_ic_auto_rotate,
						R.drawable.widget_ic_rotate_off);
				updateViews.setInt(R.id.widget_txt_auto_rotate, "setTextColor",
						context.getResources().getColor(R.color.color_text));
			} else {
				updateViews.setImageViewResource(R.id.widget_ic_auto_rotate,
						R.drawable.widget_ic_rotate_on);
				updateViews.setInt(R.id.widget_txt_auto_rotate, "setTextColor",
						Color.parseColor("#E6E6E6"));
			}

			Intent arIntent = new Intent(context, WidgetBroadcastReceiver.class);
			arIntent.setAction("ActionReceiverRotate");
			PendingIntent arPendingIntent = PendingIntent.getBroadcast(context,
					0, arIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			updateViews.setOnClickPendingIntent(R.id.btn_auto_rotate,
					arPendingIntent);

		} catch (Settings.SettingNotFoundException e) {
			mainLogger
					.error("Broadcast receiver widget auto rotate occur error - "
							+ e.getMessage());
		}

		return updateViews;
	}

	public static RemoteViews bindBrightnessView(Context context,
			RemoteViews updateViews) {
		// isAutoBrightness can throw SettingNotFoundException, as the catch shows; in that case no
		// icon, colour or tap intent is set in these views and the error is only logged.
		try {
			if (BrightnessSettings.isAutoBrightness(context)) {
				updateViews.setImageViewResource(R.id.widget_ic_brightness,
						R.drawable.widget_ic_brightness_on);
				updateViews.setInt(R.id.widget_txt_brightness, "setTextColor",
						Color.parseColor("#E6E6E6"));

			} else {
				updateViews.setImageViewResource(R.id.widget_ic_brightness,
						R.drawable.widget_ic_brightness_off);
				updateViews.setInt(R.id.widget_txt_brightness, "setTextColor",
						context.getResources().getColor(R.color.color_text));
			}

			Intent brIntent = new Intent(context, WidgetBroadcastReceiver.class);
			brIntent.setAction("ActionReceiverBrightness");
			PendingIntent brPendingIntent = PendingIntent.getBroadcast(context,
					0, brIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			updateViews.setOnClickPendingIntent(R.id.btn_brightness,
					brPendingIntent);

		} catch (Settings.SettingNotFoundException e) {
			mainLogger
					.error("Broadcast receiver widget brightness occur error - "
							+ e.getMessage());
		}
		return updateViews;
	}

	public static RemoteViews bindSaveeAppView(Context context,
			RemoteViews updateViews) {
		// Reads the power-saving flag from the application's config at bind time, so the icon only
		// changes when the views are rebuilt.
		if (SaveeApplication.getInstance().getConfig().isPowerSavingEnabled()) {
			updateViews.setImageViewResource(R.id.widget_ic_savee_app,
					R.drawable.widget_ic_savee_on);
			updateViews.setInt(R.id.widget_txt_savee_app, "setTextColor",
					Color.parseColor("#E6E6E6"));
		} else {
			updateViews.setImageViewResource(R.id.widget_ic_savee_app,
					R.drawable.widget_ic_savee_off);
			updateViews.setInt(R.id.widget_txt_savee_app, "setTextColor",
					context.getResources().getColor(R.color.color_text));
		}

		Intent selfIntent = new Intent(context, WidgetBroadcastReceiver.class);
		// Same action as the profile button in bindProfileClickView, so both buttons send the same
		// broadcast through one shared PendingIntent.
		selfIntent.setAction("ActionSaveeApplication");
		PendingIntent autoPendingIntent = PendingIntent.getBroadcast(context,
				0, selfIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		updateViews.setOnClickPendingIntent(R.id.btn_savee_app,
				autoPendingIntent);
		return updateViews;
	}

	/**
	 * Fills the profile icon and title through bindProfile, then makes the profile button send the
	 * same ActionSaveeApplication broadcast as the app button.
	 */
	public static RemoteViews bindProfileClickView(Context context,
			RemoteViews updateViews) {
		RemoteViews views = bindProfile(context, updateViews);
		Intent selfIntent = new Intent(context, WidgetBroadcastReceiver.class);
		selfIntent.setAction("ActionSaveeApplication");
		PendingIntent autoPendingIntent = PendingIntent.getBroadcast(context,
				0, selfIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		views.setOnClickPendingIntent(R.id.btn_profile, autoPendingIntent);
		return views;
	}

	/**
	 * Only wires the tap; this button shows no state.
	 */
	public static RemoteViews bindRamView(Context context,
			RemoteViews updateViews) {
		Intent ramIntent = new Intent(context, WidgetBroadcastReceiver.class);
		ramIntent.setAction("ActionSaveeRam");
		PendingIntent ramPendingIntent = PendingIntent.getBroadcast(context, 0,
				ramIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		updateViews.setOnClickPendingIntent(R.id.btn_ram, ramPendingIntent);
		return updateViews;
	}

	private static RemoteViews bindProfile(Context context,
			RemoteViews updateViews) {
		// Preset ids other than 1 to 5 change nothing. Id 5 sets only the night-mode title and
		// keeps whatever icon the layout or an earlier call left.
		switch (SaveeApplication.getInstance().getConfig().getDefaultProfile()
				.getPresetId()) {
		case 1:
			updateViews.setImageViewResource(R.id.ic_profile,
					R.drawable.ic_profile_extreme_saving);
			updateViews.setTextViewText(R.id.lbl_profile_title, context
					.getResources()
					.getString(R.string.profile_extreme_saving_item));
			break;
		case 2:
			updateViews.setImageViewResource(R.id.ic_profile,
					R.drawable.ic_profile_normal);
			updateViews.setTextViewText(R.id.lbl_profile_title, context
					.getResources().getString(R.string.profile_normal_item));
			break;
		case 3:
			updateViews.setImageViewResource(R.id.ic_profile,
					R.drawable.ic_profile_full_speed);
			updateViews.setTextViewText(R.id.lbl_profile_title, context
					.getResources()
					.getString(R.string.profile_full_speed_item));
			break;
		case 4:
			updateViews.setImageViewResource(R.id.ic_profile,
					R.drawable.ic_profile_custom);
			updateViews.setTextViewText(R.id.lbl_profile_title, context
					.getResources().getString(R.string.profile_custom_item));
			break;
		case 5:
			updateViews
					.setTextViewText(
							R.id.lbl_profile_title,
							context.getResources().getString(
									R.string.profile_night_mode_item));
			break;
		}
		return updateViews;
	}

	/**
	 * Rebinds the profile, then sets fixed labels from string resources, so they follow the
	 * context's current language each time the views are rebuilt.
	 */
	public static RemoteViews bindTextLabels(Context context, RemoteViews views) {
		views = bindProfile(context, views);
		views.setTextViewText(R.id.lblChargeTime, context.getResources().getString(R.string.charge_time_text));
		views.setTextViewText(R.id.lblMutiplier, context.getResources().getString(R.string.battery_life_multiplier_text));
		views.setTextViewText(R.id.widget_txt_wifi, context.getResources().getString(R.string.widget_wifi_title));
		views.setTextViewText(R.id.widget_txt_bluetooth, context.getResources().getString(R.string.widget_bluetooth_title));
		views.setTextViewText(R.id.widget_txt_mobile_data, context.getResources().getString(R.string.widget_mobiledata_title));
		views.setTextViewText(R.id.widget_txt_gps, context.getResources().getString(R.string.widget_gps_title));
		views.setTextViewText(R.id.widget_txt_sound, context.getResources().getString(R.string.widget_sound_title));
		views.setTextViewText(R.id.widget_txt_auto_rotate, context.getResources().getString(R.string.widget_rotate_title));
		views.setTextViewText(R.id.widget_txt_brightness, context.getResources().getString(R.string.widget_brightness_title));
		views.setTextViewText(R.id.widget_txt_savee_app, context.getResources().getString(R.string.widget_savee_app_title));
		views.setTextViewText(R.id.txtWidgetBootsRam, context.getResources().getString(R.string.widget_memory_boost));
		return views;
	}
	
	public static void refreshMobileDataWidget(Context context) {
		// This RemoteViews holds only the mobile-data state; the partial update below keeps the
		// other controls and tap intents of each widget.
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_main);
		
		ConnectivityToggler toggler = new ConnectivityToggler();
		if (toggler.isMobileDataEnabled()) {
			remoteViews.setImageViewResource(R.id.widget_ic_mobile_data,
					R.drawable.widget_ic_mobiledata_on);
			remoteViews.setInt(R.id.widget_txt_mobile_data, "setTextColor",
					Color.parseColor("#E6E6E6"));
		} else {
			remoteViews.setImageViewResource(R.id.widget_ic_mobile_data,
					R.drawable.widget_ic_mobiledata_off);
			remoteViews.setInt(R.id.widget_txt_mobile_data, "setTextColor",
					context.getResources().getColor(R.color.color_text));
		}
		
		// Push the updated views to all main widgets
		partiallyUpdateWidgets(context, remoteViews);
	}

	/**
	 * Adds what these views set to every main widget, which keeps the rest of what it shows. Before
	 * Honeycomb, which has no partial update, the views replace the widget's.
	 */
	public static void partiallyUpdateWidgets(Context context, RemoteViews views) {
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		ComponentName thisWidget = new ComponentName(context, MainWidgetProvider.class);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			appWidgetManager.updateAppWidget(thisWidget, views);
		} else {
			// Ids are read on each call, so widgets added since the last call are included; with
			// no ids, no widget is changed.
			appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(thisWidget), views);
		}
	}
}
