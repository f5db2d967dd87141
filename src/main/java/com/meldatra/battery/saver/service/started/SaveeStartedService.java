/*
 * Base for the started services: it gives each subclass a logger named after its runtime class and
 * refuses binding.
 */
package com.meldatra.battery.saver.service.started;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class SaveeStartedService extends Service {

    protected Logger logger = LoggerFactory.getLogger(getClass());
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
