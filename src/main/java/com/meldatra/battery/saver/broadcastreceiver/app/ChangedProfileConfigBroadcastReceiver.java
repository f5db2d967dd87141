/*
 * Reacts to the PROFILE_CONFIG_CHANGED broadcast that SaveeApplication.changeProfileMode sends.
 * When the previous and current preset ids in the extras differ, it restores system settings
 * through PowerSaveController and then refreshes the brightness part of the home-screen widget.
 * Equal ids count as a plain config update and are only logged.
 */
package com.meldatra.battery.saver.broadcastreceiver.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.provider.Settings;
import android.widget.RemoteViews;

import com.meldatra.battery.saver.R;
import com.meldatra.battery.saver.SaveeApplication;
import com.meldatra.battery.saver.ui.widget.MainWidgetProvider;

import unnamed.PowerSaveController;

public class ChangedProfileConfigBroadcastReceiver extends SaveeBroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        // The action is used without a null check.
        if(intent.getAction().equals("com.meldatra.battery.saver.action.PROFILE_CONFIG_CHANGED"))
        {
            logger.debug("Received broadcast: Profile is changed");
            // Missing extras default to -1, so an intent that carries neither extra counts as
            // unchanged.
            int prevProfileMode = intent.getIntExtra("PrevProfileMode", -1);
        	int currProfileMode = intent.getIntExtra("CurrProfileMode", -1);

        	if(prevProfileMode != currProfileMode)
        	{
                logger.debug("Profile is changed from mode " + prevProfileMode + " to mode " + currProfileMode);
        		PowerSaveController powerController = new PowerSaveController();
        		// Because the widget update is in finally, it runs whether restoring succeeds,
        		// throws SettingNotFoundException or fails in any other way.
        		try {
                    powerController.restoreSystemSettings();
                } catch (Settings.SettingNotFoundException e) {
                    logger.debug("Error occur when read system setting");
                } finally {
                    updateBrightnessWidget(context);
                }
        	}
        	else
        	{
                logger.debug("App config is updated");
        	}
        }
	}

    /**
     * Sets the brightness icon and label colour from the default profile's brightness mode, and
     * binds the text labels again, as a partial update of the widget.
     */
    private void updateBrightnessWidget(Context context){
        int imgWidgetId = R.drawable.widget_ic_brightness_off;
        RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.widget_main);

        // Reads the running application's in-memory config, so getInstance() must already be set.
        if (SaveeApplication.getInstance().getConfig().getDefaultProfile().getPowerSettings().getBrightnessSettings().isAutoAdjust()) {
            imgWidgetId = R.drawable.widget_ic_brightness_on;
            remoteView.setImageViewResource(R.id.widget_ic_brightness, imgWidgetId);
            remoteView.setInt(R.id.widget_txt_brightness, "setTextColor", Color.parseColor("#E6E6E6"));
        } else {
            imgWidgetId = R.drawable.widget_ic_brightness_off;
            remoteView.setImageViewResource(R.id.widget_ic_brightness, imgWidgetId);
            remoteView.setInt(R.id.widget_txt_brightness, "setTextColor", context.getResources().getColor(R.color.color_text));
        }
        // bindTextLabels returns the views to use, so its result replaces remoteView before the
        // partial update.
        remoteView = MainWidgetProvider.bindTextLabels(context, remoteView);
        MainWidgetProvider.partiallyUpdateWidgets(context, remoteView);
    }
}
