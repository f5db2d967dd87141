/*
 * Handles entering and leaving a known wifi location. Entering decodes the location from a JSON
 * extra with Gson, stores it as the config's selected item, sends the profile broadcast again and
 * schedules alarm 118 now. Leaving clears the selection, sends the broadcast again and schedules
 * alarm 119. Null intents, null actions, unknown actions and a missing location extra are only
 * logged.
 */
package com.meldatra.battery.saver.broadcastreceiver.app;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;

import unnamed.WifiNetwork;
import unnamed.SaveeAlarmScheduler;

public class InOutWifiLocationBroadcastReceiver extends SaveeBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        if(intent != null)
        {
            String action = intent.getAction();
            if(action != null)
            {
                SaveeAlarmScheduler alarmScheduler = new SaveeAlarmScheduler();
                if (action.equals("com.meldatra.battery.saver.action.IN_WIFI_LOCATION"))
                {
                    String locationJson = intent.getStringExtra("com.meldatra.battery.saver.extra.WIFI_LOCATION");
                    if(locationJson != null)
                    {
                        Gson gson = new Gson();
                        WifiNetwork location = gson.fromJson(locationJson, WifiNetwork.class);
                        // changeProfileMode(false) saves the config and broadcasts the primary and
                        // default preset ids; it does not alter the profiles.
                        app.getConfig().setSelectedItem(location);
                        app.changeProfileMode(false);

                        alarmScheduler.scheduleAlarm118Now();
                    }
                    else
                    {
                        logger.warn("location = null");
                    }
                }
                else if (action.equals("com.meldatra.battery.saver.action.OUT_WIFI_LOCATION"))
                {
                    // The cast gives the null argument the WifiNetwork type for setSelectedItem.
                    app.getConfig().setSelectedItem((WifiNetwork) null);
                    app.changeProfileMode(false);
                    alarmScheduler.scheduleAlarm119Now();
                }
                else
                {
                    logger.warn("action " + action + " is not define");
                }
            }
            else
            {
                logger.warn("action is null");
            }
        }
        else
        {
            logger.warn("intent is null");
        }
    }
}
