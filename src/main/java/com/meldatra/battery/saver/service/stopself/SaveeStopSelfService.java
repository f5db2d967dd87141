package com.meldatra.battery.saver.service.stopself;

import android.app.Service;
import android.content.Intent;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.StopSelfHandler;

/**
 * Base for services that handle each start request as a message on their own background
 * HandlerThread. Subclasses do the work in handleMessage.
 */
public abstract class SaveeStopSelfService extends Service {

    protected Logger logger = LoggerFactory.getLogger(getClass());
    private Looper mServiceLooper;
    private StopSelfHandler mServiceHandler;

    // Handles a message on the worker thread
    public abstract void handleMessage(Message msg);

    @Override
    public void onCreate() {
        // Background priority keeps this work from competing with the UI thread.
        HandlerThread thread = new HandlerThread("ServiceStartArguments",
                Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();

        // Get the HandlerThread's Looper and use it for our Handler 
        mServiceLooper = thread.getLooper();
        mServiceHandler = new StopSelfHandler(this, mServiceLooper);
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // For each start request, send a message carrying the start ID
        Message msg = mServiceHandler.obtainMessage();
        msg.arg1 = startId;
        // With a null intent the obtained message is never sent, so that start request does no
        // work. Message.getData() returns an empty Bundle, not null, when the intent had no
        // extras.
        if(intent != null) {
            msg.setData(intent.getExtras());
            mServiceHandler.sendMessage(msg);
        }

        // If we get killed, after returning from here, restart
        return START_REDELIVER_INTENT;
    }


    @Override
    public IBinder onBind(Intent intent) {
        // We don't provide binding, so return null
        return null;
    }

    @Override
    public void onDestroy() {
        // Ends the worker thread; a later start creates a new one.
        mServiceLooper.quit();
        super.onDestroy();
    }
}
