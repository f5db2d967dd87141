/*
 * Base receiver. Subclasses call super.onReceive first, which logs the receiving class and sets
 * app from SaveeApplication.getInstance() before the subclass reads config or info.
 */
package com.meldatra.battery.saver.broadcastreceiver.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meldatra.battery.saver.SaveeApplication;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class SaveeBroadcastReceiver extends BroadcastReceiver {

    protected SaveeApplication app;
    protected Logger logger = LoggerFactory.getLogger(getClass());

    @Override
    public void onReceive(Context context, Intent intent) {
        logger.debug("onReceive " + getClass().getSimpleName());
        // Fetched again on every call, so app always holds the current application instance.
        app = SaveeApplication.getInstance();
    }
}
