/*
 * Redraws each placed main home-screen widget when the base service hands over a start message.
 * For each widget id, it builds new RemoteViews from widget_main and fills in battery percentage,
 * charge time, night-mode moon and multiplier. It then passes the views through the
 * MainWidgetProvider bind helpers in turn and pushes the result with AppWidgetManager. The ids
 * carried in the intent extras are only logged. The ids actually updated are queried from
 * AppWidgetManager for MainWidgetProvider.
 */
package com.meldatra.battery.saver.service.stopself;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.RemoteViews;

import com.meldatra.battery.saver.R;
import com.meldatra.battery.saver.SaveeApplication;
import com.meldatra.battery.saver.ui.widget.MainWidgetProvider;

import unnamed.BatteryEstimator;
import unnamed.PowerSaveController;

public class UpdateMainWidgetService extends SaveeStopSelfService {
	
	@Override
	public void handleMessage(Message msg) {
		SaveeApplication app = SaveeApplication.getInstance();
		Bundle extras = msg.getData();
		// Message.getData creates an empty Bundle when none was set, so this check also passes for
		// a start intent without extras.
		if(extras != null) {

			PowerSaveController mode = new PowerSaveController();
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(app);
			int[] mAppWidgetIds = extras.getIntArray(AppWidgetManager.EXTRA_APPWIDGET_IDS);
			
			RemoteViews views = null;
			
			int[] appWidgetIdsDirect = appWidgetManager.getAppWidgetIds(
					new ComponentName(app, MainWidgetProvider.class));
			
			logger.debug("From Intent" + String.valueOf(mAppWidgetIds == null ? 0 : mAppWidgetIds.length));
			logger.debug("Direct" + String.valueOf(appWidgetIdsDirect.length));
			
			for (int appWidgetId : appWidgetIdsDirect) {
				RemoteViews widget = new RemoteViews(app.getPackageName(), R.layout.widget_main);
				IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
				
				// Gets the battery percentage
				Intent batteryStatus = SaveeApplication.getInstance().registerReceiver(null, ifilter);
				// The sticky battery intent holds a level and the scale it is measured against.
				// With level 57 and scale 100, the percentage is 57.
				int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
				int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
				// Integer division truncates: level 87 with scale 200 gives 8700 / 200 = 43.
				int percentage = (level * 100 / scale);
				try {
					widget.setTextViewText(R.id.lblBatteryPercentage, Integer.toString(percentage) + "%");
				} catch( Exception e ) {
					logger.debug("[Notification] set battery percentage fail");
				}
	    		// Gets charge time
	    		BatteryEstimator batteryEstimator = new BatteryEstimator();
				// The estimator gets the percent still missing, so 43% asks about 57. The
				// charge-time row shows only while charging, and a null result hides it.
				String chargeTime = batteryEstimator.formatTimeLeft(100 - percentage);
				if(chargeTime != null) {
					if(mode.isCharging()) {
						widget.setViewVisibility(R.id.layoutChargeTime, View.VISIBLE);
					} else {
						widget.setViewVisibility(R.id.layoutChargeTime, View.GONE);
					}
					widget.setTextViewText(R.id.lblChargeTimeValue, chargeTime);
				} else {
					widget.setViewVisibility(R.id.layoutChargeTime, View.GONE);
				}
				
				// Gets moon image
				if(mode.isInNightMode()) {
					widget.setViewVisibility(R.id.imvMoon, View.VISIBLE);
				} else {
					widget.setViewVisibility(R.id.imvMoon, View.GONE);
				}
				
				// Gets multiplier value
				float multiplier = new BatteryEstimator().getCurrentRatio();
				// The value is formatted with two decimals, so 1.5 appears as x1.50, using the
				// default locale's decimal separator.
				widget.setTextViewText(R.id.lblMultiplierValue, String.format("x%.2f", multiplier));
				
				// Each bind helper receives the views returned by the one before it. The views
				// from the last helper, bindTextLabels, are what updateAppWidget receives.
				views = MainWidgetProvider.bindProfileClickView(app, widget);
				
				// Binds RAM information
				views = MainWidgetProvider.bindRamView(app, views);
				
				// Binds Wifi information
				views = MainWidgetProvider.bindWifiView(app, views);
				
				// Binds Bluetooth information
				views = MainWidgetProvider.bindBluetoothView(app, views);
				
				// Binds MobileData information
				views = MainWidgetProvider.bindMobileDataView(app, views);
				
				// Binds GPS information
				views = MainWidgetProvider.bindGpsView(app, views);
				
				// Binds Sound information
				views = MainWidgetProvider.bindSoundView(app, views);
				
				// Binds AutoRotate information
				views = MainWidgetProvider.bindAutoRotateView(app, views);
				
				// Binds Brightness information
				views = MainWidgetProvider.bindBrightnessView(app, views);
				
				// Binds Savee App information
				views = MainWidgetProvider.bindSaveeAppView(app, views);
				
				// Binds labels update
				views = MainWidgetProvider.bindTextLabels(app, views);
				
				// Each id gets its own newly built views and a fresh reading of the battery state.
				appWidgetManager.updateAppWidget(appWidgetId, views);
				
			}
		}
	}

}
