/*
 * Applies the save mode through a new PowerSaveController each time the base service delivers a
 * start message.
 */
package com.meldatra.battery.saver.service.stopself;

import android.os.Message;

import unnamed.PowerSaveController;

public class InitializationService extends SaveeStopSelfService {

    @Override
    public void handleMessage(Message msg) {
        PowerSaveController mode = new PowerSaveController();
        mode.applySaveMode();
    }

}
