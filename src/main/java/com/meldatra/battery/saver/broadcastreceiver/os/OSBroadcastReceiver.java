/*
 * Base class for the system-event receivers: each subclass calls super.onReceive first, so the
 * receipt is logged and the shared application reference is set before the subclass's own
 * handling.
 */
package com.meldatra.battery.saver.broadcastreceiver.os;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meldatra.battery.saver.SaveeApplication;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class OSBroadcastReceiver extends BroadcastReceiver {
    protected Logger logger = LoggerFactory.getLogger(getClass());
    /**
     * Null until onReceive runs, so subclasses must call super.onReceive before they use it.
     */
    protected SaveeApplication application;

    @Override
    public void onReceive(Context context, Intent intent) {
        logger.debug("onReceive " + getClass().getSimpleName());
        application = SaveeApplication.getInstance();
    }
}
